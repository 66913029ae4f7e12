/*
 * Caches Parcelable items in a database, keyed by id (plus an optional suffix) and the class
 * simple name, together with a save time and a tag. Its flows emit the cached copy first. They
 * then call a request function when that copy is missing or older than an update period, store the
 * result and emit it if it differs. Instance flows share one mutex-guarded map of running reloads
 * per id, so concurrent collectors await a single request. Companion functions read and write the
 * same table directly and share nothing.
 */
package com.talnemex.common.cache

import android.os.Parcelable
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.utils.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DbCache<T : Parcelable>(
    val clazz: Class<T>,
    val updatePeriodMs: Long = 60_000L,
    val validPeriodMs: Long = updatePeriodMs,
    val defaultRequest: (suspend (id: String, timeMs: Long, tag: String?) -> DataWithTag<T>?)? = null,
) {
    /**
     * SupervisorJob keeps one failed reload from cancelling the scope or other reloads, so later
     * reloads can still start.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mutex = Mutex()
    /**
     * Holds the latest reload per id and is only touched under the mutex. A finished entry stays
     * until a new reload for that id replaces it.
     */
    private val taskMap = HashMap<String, Deferred<Boolean>>()

    fun getSharedFlow(id: String): Flow<T> =
        getSharedFlow(id, updatePeriodMs, validPeriodMs, defaultRequest)

    /**
     * validPeriod controls the cache read. 0 skips the cache, any value at or below -1 accepts any
     * age, and a positive value accepts younger entries only. For example, with 60000 an entry
     * aged 30000 ms is emitted, while one aged 90000 ms counts as missing.
     */
    fun getSharedFlow(
        id: String,
        updatePeriod: Long,
        validPeriod: Long = -1,
        request: (suspend (id: String, timeMs: Long, tag: String?) -> DataWithTag<T>?)? = defaultRequest
    ) = flow {
        // Database or decoding failures become "no cached data" instead of failing the flow.
        val cachedData = runCatching {
            (if (validPeriod != 0L) {
                CacheDbManager.cacheDb
            } else null)?.getItem(id, clazz.simpleName)?.let { entity ->
                val livePeriodMs =
                    Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
                (if (livePeriodMs < validPeriod || validPeriod <= -1) {
                    FileCacheUtils.fromBytes(entity.item, clazz)
                } else null)?.let {
                    CachedItem(
                        it,
                        entity.tag,
                        timeMs = entity.timeMs,
                        livePeriodMs = livePeriodMs
                    )
                }
            }
        }.getOrNull()

        if (cachedData != null) {
            emit(cachedData.item)
        }

        // Do not load immediately if cache time is shorter than load period
        if (cachedData?.let { it.livePeriodMs < updatePeriod } != true) {
            // Throws NullPointerException here when a reload is needed but neither a request
            // argument nor defaultRequest was given.
            val task = reloadAsync(id, cachedData, request!!)
            try {
                task.await()
            } catch (e: CancellationException) {
            } catch (thr: Throwable) {
                // A failed request is rethrown to the collector only when nothing came from the
                // cache. Otherwise the stale item already emitted stands.
                Log.e(thr) { "Failed in BaseCache ${this@DbCache} to load: $thr" }
                if (cachedData == null) throw thr
            }

            // Rereads the stored row instead of using the request's result. After a failed or null
            // request, this yields the old entry, which the equality check below keeps from being
            // emitted twice.
            runCatching {
                (CacheDbManager.cacheDb)?.getItem(id, clazz.simpleName)?.let { entity ->
                    val livePeriodMs =
                        Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
                    FileCacheUtils.fromBytes(entity.item, clazz)?.let {
                        CachedItem(
                            it,
                            entity.tag,
                            timeMs = entity.timeMs,
                            livePeriodMs = livePeriodMs
                        )
                    }
                }
            }.getOrNull()?.item?.let {
                // Relies on T's equals, so an equal refreshed item produces no second emission.
                if (it != cachedData?.item) {
                    emit(it)
                }
            }
        }
    }

    /**
     * Under the mutex, returns the still-active task for id or starts a new one. The task yields
     * true when the request returned data and put ran, and false on null. The request receives the
     * cached time (0 when none) and the cached tag.
     */
    suspend fun reloadAsync(
        id: String,
        item: CachedItem<T>?,
        request: suspend (id: String, timeMs: Long, tag: String?) -> DataWithTag<T>?
    ): Deferred<Boolean> {
        return mutex.withLock {
            val task = taskMap[id]
            if (task != null && task.isActive) {
                task
            } else {
                scope.async {
                    request(id, item?.timeMs ?: 0L, item?.eTag)?.let {
                        // Stored under the bare id with no suffix, which is the same key
                        // getSharedFlow reads.
                        put(it.data, id, tag = it.eTag)
                        true
                    } ?: false
                }
                    .also { taskMap[id] = it }
            }
        }
    }

    /**
     * Running reloads are cancelled before the rows are removed, so a late reload cannot write
     * them back after the clear.
     */
    suspend fun clear() {
        mutex.withLock {
            taskMap.forEach {
                it.value.cancel()
            }
            taskMap.clear()
        }
        CacheDbManager.clear(clazz)
    }

    companion object {
        val rfc1123Format: SimpleDateFormat =
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT-0:00")
            }

        /**
         * Errors from serialization or insert are logged, not thrown. The row's type name comes
         * from the runtime class, so a subclass instance is stored under its own name.
         */
        suspend fun <T : Parcelable> put(
            parcelable: T,
            id: String,
            suffix: String = "",
            tag: String? = null
        ) {
            val timeMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis
            runCatching {
                val data = FileCacheUtils.toBytes(parcelable)
                CacheDbManager.cacheDb.insert(
                    CacheEntity(
                        id + suffix,
                        parcelable::class.java.simpleName,
                        timeMs,
                        tag,
                        data
                    )
                )
            }.exceptionOrNull()?.let {
                Log.e(it) { "Failed to put item to cache: $it" }
            }
        }

        /**
         * Applies the same validPeriod rules as getSharedFlow to the key id + suffix. It returns
         * null on any failure, on a too-old entry, or when validPeriod is 0.
         */
        suspend fun <T : Parcelable> get(
            c: Class<T>,
            id: String,
            validPeriod: Long = -1,
            suffix: String = ""
        ): CachedItem<T>? {
            return runCatching {
                (if (validPeriod != 0L) {
                    CacheDbManager.cacheDb
                } else null)?.getItem(id + suffix, c.simpleName)?.let { entity ->
                    val livePeriodMs =
                        Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
                    (if (livePeriodMs < validPeriod || validPeriod <= -1) {
                        FileCacheUtils.fromBytes(entity.item, c)
                    } else null)?.let {
                        CachedItem(
                            it,
                            entity.tag,
                            timeMs = entity.timeMs,
                            livePeriodMs = livePeriodMs
                        )
                    }
                }
            }.getOrNull()
        }

        /**
         * True when a row exists and either validPeriod is negative or the row is younger than
         * validPeriod. With validPeriod 0, an entry not dated in the future gives false. The
         * stored item is never decoded.
         */
        suspend fun <T : Parcelable> has(
            c: Class<T>,
            id: String,
            validPeriod: Long = -1,
            suffix: String = ""
        ): Boolean {
            return runCatching {
                CacheDbManager.cacheDb.getItem(id + suffix, c.simpleName)?.let {
                    val timeMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis
                    !(timeMs - it.timeMs >= validPeriod && validPeriod > -1)
                } ?: false
            }.getOrDefault(false)
        }

        /**
         * Each collection calls request on its own whenever a reload is due, with no mutex or task
         * sharing.
         */
        fun <T : Parcelable> getFlow(
            clazz: Class<T>,
            id: String,
            updatePeriod: Long,
            validPeriod: Long,
            suffix: String = "",
            forceRequest: Boolean = false,
            request: suspend (id: String, timeMs: Long, tag: String?) -> DataWithTag<T>?
        ): Flow<T> = flow {
            val cachedData = get(clazz, id, validPeriod, suffix)

            if (cachedData != null) {
                emit(cachedData.item)
            }

            // forceRequest forces a request. Unlike getSharedFlow, calls are not shared, and request
            // errors reach the collector.
            if (forceRequest || cachedData == null || cachedData.livePeriodMs >= updatePeriod) {
                request(id, cachedData?.timeMs ?: 0L, cachedData?.eTag)?.let {
                    // Saved under id + suffix, and the request's own data is emitted rather than a
                    // reread row.
                    put(it.data, id, suffix, it.eTag)
                    if (it.data != cachedData?.item) {
                        emit(it.data)
                    }
                }
            }
        }

        suspend fun <T : Parcelable> clear(c: Class<T>) {
            CacheDbManager.clear(c)
        }
    }
}
