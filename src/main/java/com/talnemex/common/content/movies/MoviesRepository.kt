/*
 * Serves movie detail items from a database-backed cache keyed by movie id, loading them from the
 * movies API when needed. The loader sends the stored ETag and last-modified time so the server
 * can skip unchanged data. getFlow exposes the cache's shared flow. getMovieDetails decodes a
 * stored entry of any age directly, and waits on that flow only when nothing usable is stored.
 * Errors from reading the cache are caught by runCatching and treated as no entry.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.api.ApiSet
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CachedItem
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getDataWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.configs.FileCacheUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import java.util.Calendar
import java.util.concurrent.TimeUnit

object MoviesRepository {
    /**
     * Entries are due for refresh after 3 hours and count as valid for 7 days; hasInCache relies
     * on the 7-day period.
     */
    private val cache = DbCache(
        clazz = MovieDetailsItem::class.java,
        updatePeriodMs = TimeUnit.HOURS.toMillis(3),
        validPeriodMs = TimeUnit.DAYS.toMillis(7),
    ) { id, lastModified, eTag ->
        val dataWithTag = ApiSet.movies.movieDetails(
            id = id,
            ifNoneMatch = eTag,
            ifModifiedSince = lastModified?.let { getRfc1123(it) }
        ).getDataWithTag()
        // The returned ETag is stored with the item so the next request can be conditional.
        DataWithTag(data = MovieDetailsItem.fromDto(dataWithTag.data), eTag = dataWithTag.eTag)
    }

    fun getFlow(id: String): Flow<MovieDetailsItem> = cache.getSharedFlow(id = id)

    suspend fun getMovieDetails(id: String): MovieDetailsItem {
        val updatePeriodMs = cache.updatePeriodMs
        val clazz = cache.clazz
        // A negative max age accepts a cached entry of any age
        val maxAgeMs = -1L
        val cachedItem = runCatching {
            CacheDbManager.cacheDb?.getItem(id, clazz.simpleName)?.let { entity ->
                val ageMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
                // With maxAgeMs fixed at -1, the second test always holds.
                if (ageMs < maxAgeMs || maxAgeMs <= -1L) {
                    FileCacheUtils.fromBytes(entity.item, clazz)?.let { item ->
                        CachedItem(item, entity.tag, entity.timeMs, ageMs)
                    }
                } else {
                    null
                }
            }
        }.getOrNull()
        // The fallback passes the cache's update period and suspends until the flow emits its
        // first item.
        return cachedItem?.item ?: cache.getSharedFlow(id, updatePeriodMs, 0L).first()
    }

    suspend fun movieStorageTime(id: String): Int? {
        return ApiSet.movies.movieStorageTime(id).data.storageTime
    }

    suspend fun hasInCache(id: String): Boolean {
        val clazz = cache.clazz
        val validPeriodMs = cache.validPeriodMs
        return runCatching {
            val entity = CacheDbManager.cacheDb?.getItem(id, clazz.simpleName) ?: return false
            val ageMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
            // For example, an 8-day-old entry with a 7-day period gives false; a period of -1
            // would never expire.
            !(ageMs >= validPeriodMs && validPeriodMs > -1L)
        }.getOrDefault(false)
    }
}
