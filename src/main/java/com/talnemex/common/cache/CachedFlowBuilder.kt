/*
 * Serves a cached Parcelable first and then refreshes it from a network request, keeping a cache
 * database in step. collect reads the stored entry through loadCached and emits it if it is within
 * the valid period. Depending on the entry's age and the periodic flag, it then waits or returns.
 * It then calls request with the last known time and tag, and only emits and rewrites the row when
 * the returned data differs. Rows are keyed by id plus profileId together with a class simple
 * name.
 */
package com.talnemex.common.cache

import android.os.Parcelable
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

class CachedFlowBuilder(
    private val clazz: Class<*>,
    private val id: String,
    private val profileId: String,
    private val validPeriodMs: Long,
    private val updatePeriodMs: Long,
    private val isPeriodicUpdate: Boolean,
    private val request: suspend (id: String, timeMs: Long?, tag: String?) -> DataWithTag<Parcelable>
) {
    suspend fun collect(collector: FlowCollector<Parcelable>) {
        val cachedItem = loadCached()

        cachedItem?.let {
            collector.emit(it.item)

            // A cached copy younger than updatePeriodMs ends a one-shot build right away. A
            // periodic build instead waits out the remainder: with updatePeriodMs 60000 and an age
            // of 20000, it delays 40000 ms.
            if (it.livePeriodMs < updatePeriodMs) {
                if (isPeriodicUpdate) {
                    delay(updatePeriodMs - it.livePeriodMs)
                } else {
                    return
                }
            }

            // One-shot builds pause briefly after emitting a cached item old enough to need a
            // refresh.
            if (!isPeriodicUpdate) {
                delay(500)
            }
        }

        // These track what the collector last received, so the next request can carry its time and
        // tag.
        var lastItem: Parcelable? = cachedItem?.item
        var lastTime: Long? = cachedItem?.timeMs
        var lastTag: String? = cachedItem?.eTag

        while (true) {
            val currentTime = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis
            val itemId = id + profileId
            try {
                val loadedItem = request(id, lastTime, lastTag)

                // Equal data, compared with equals, is not emitted again. Only the row's time and
                // tag move forward.
                if (loadedItem.data == lastItem) {
                    try {
                        CacheDbManager.cacheDb.update(
                            id = itemId,
                            type = clazz.simpleName,
                            timeMs = currentTime,
                            tag = loadedItem.eTag
                        )
                    } catch (e: Throwable) {
                        Log.e(e) { "[cache] updateTimeAndTag error: $e" }
                    }
                    lastTime = currentTime
                    lastTag = loadedItem.eTag
                } else {
                    try {
                        val bytes = FileCacheUtils.toBytes(loadedItem.data)
                        CacheDbManager.cacheDb.insert(
                            cache = CacheEntity(
                                id = itemId,
                                type = loadedItem.data.javaClass.simpleName,
                                timeMs = currentTime,
                                tag = loadedItem.eTag,
                                item = bytes
                            )
                        )
                    } catch (e: Throwable) {
                        Log.e(e) { "[cache] put error: $e" }
                    }
                    collector.emit(loadedItem.data)
                    lastItem = loadedItem.data
                    lastTime = currentTime
                    lastTag = loadedItem.eTag
                }
            } catch (e: CancellationException) {
                // Cancellation leaves the loop quietly instead of propagating.
                break
            } catch (e: HttpException) {
                if (e.code() == 304) {
                    // Cached data is still current, only its time is refreshed
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.d(Log.createTag(), "[cache] ${clazz.simpleName}:$id is not modified")
                    }
                    try {
                        CacheDbManager.cacheDb.update(
                            id = itemId,
                            type = clazz.simpleName,
                            timeMs = currentTime
                        )
                    } catch (e: Throwable) {
                        Log.e(e) { "[cache] updateTime error: $e" }
                    }
                    // The tag is kept as it was, since a 304 response carries no new data.
                    lastTime = currentTime
                } else {
                    // Other HTTP errors are rethrown only when nothing was served from cache.
                    // Otherwise the loop continues as if the request had succeeded.
                    if (cachedItem == null) throw e
                }
            } catch (e: Throwable) {
                Log.e(e) { "[cache] ${clazz.simpleName} loading error: $e" }
                if (cachedItem == null) throw e
            }

            // One-shot builds make a single request. Periodic builds repeat every updatePeriodMs
            // until they are cancelled or an error is rethrown.
            if (!isPeriodicUpdate) break
            delay(updatePeriodMs)
        }
    }

    private suspend fun loadCached(): CachedItem<Parcelable>? {
        return try {
            // A validPeriodMs of 0 skips the cache entirely, while -1 or lower accepts an entry of
            // any age.
            val cacheDb = CacheDbManager.cacheDb.takeIf { validPeriodMs != 0L }
            cacheDb?.getItem(id + profileId, clazz.simpleName)?.let { dbItem ->
                val livePeriodMs =
                    Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - dbItem.timeMs

                // With validPeriodMs 300000 and an entry 400000 ms old, item is null, so collect
                // goes straight to the request.
                val item = if (livePeriodMs < validPeriodMs || validPeriodMs <= -1L) {
                    FileCacheUtils.fromBytes(dbItem.item, clazz) as Parcelable?
                } else {
                    null
                }

                item?.let { CachedItem(item, dbItem.tag, dbItem.timeMs, livePeriodMs) }
            }
        } catch (t: Throwable) {
            // Any failure to read or decode the entry is treated as having no cache.
            null
        }
    }
}
