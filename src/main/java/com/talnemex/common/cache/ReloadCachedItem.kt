/*
 * Refreshes one cached item from the server, sending the stored time and tag so the server can
 * answer 304 Not Modified. A 304 or an unchanged item only updates the stored time, plus the tag
 * for an unchanged item. A changed item is serialized and written over the row. Database failures
 * are logged and swallowed, so the result is true whenever the request succeeds or answers 304.
 * Any other exception from the request propagates.
 */
package com.talnemex.common.cache

import android.os.Parcelable

import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import java.util.Calendar

import retrofit2.HttpException

private suspend fun <T : Parcelable> DbCache<T>.reloadCachedItem(
    id: String,
    cachedItem: CachedItem<T>?,
    request: suspend (String, Long?, String?) -> DataWithTag<T>
): Boolean {
    // Stored times are milliseconds in the GMT time zone.
    val now = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis

    val (item, eTag) = try {
        request(id, cachedItem?.timeMs, cachedItem?.eTag)
    } catch (e: HttpException) {
        // Not modified on the server: only the stored time is refreshed
        if (e.code() == 304) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "[cache] ${clazz.simpleName}:$id is not modified")
            }

            runCatching { CacheDbManager.cacheDb.update(id, clazz.simpleName, now) }
                .onFailure { error -> Log.e(error) { "[CacheDbManager] updateTime err $error" } }
            return true
        }
        throw e
    }

    // Equality with the cached item decides whether its bytes are rewritten or only its time and
    // tag.
    if (item == cachedItem?.item) {
        runCatching { CacheDbManager.cacheDb.update(id, clazz.simpleName, now, eTag) }
            .onFailure { error -> Log.e(error) { "[CacheDbManager] updateTimeAndTag err $error" } }
    } else {
        runCatching {
            val entity = CacheEntity(
                id,
                item.javaClass.simpleName,
                now, eTag,
                FileCacheUtils.toBytes(item)
            )
            CacheDbManager.cacheDb.insert(entity)
        }.onFailure { error ->
            Log.e(error) { "[CacheDbManager] put err $error" }
        }
    }
    return true
}
