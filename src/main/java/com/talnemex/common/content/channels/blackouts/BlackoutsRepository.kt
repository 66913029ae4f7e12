/*
 * Provides per-channel blackout periods by loading the whole blackout list from the API in pages
 * and caching it through DbCache. The cache's default request walks the pages until pagination
 * reports no more. It sends the ETag and the If-Modified-Since date only with the first page and
 * returns that page's ETag with all items combined. Every public method goes through
 * getBlackoutsForChannels, which prefers a database row that is still valid and otherwise waits
 * for the cache's shared flow. Results are then filtered to the requested channels and to
 * blackouts where catchup or live viewing is unavailable.
 */
package com.talnemex.common.content.channels.blackouts

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CachedItem
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.events.Interval
import kotlinx.coroutines.flow.first
import java.util.Calendar
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

object BlackoutsRepository {
    private val cache = DbCache(
        BlackoutItems::class.java,
        TimeUnit.HOURS.toMillis(4),
        defaultRequest = { _, modifiedTimeMs, etag ->
            val allDtos = mutableListOf<ShortBlackoutDto>()
            var eTag: String? = null
            var offset = 0
            // Load all pages; only the first request is conditional and provides the ETag
            do {
                val list = if (offset == 0) {
                    // A null modification time sends no date, so the first page is then requested
                    // without If-Modified-Since.
                    val ifModifiedSince = modifiedTimeMs?.let { getRfc1123(it) }
                    val dto = ApiSet.blackouts.getBlackouts(
                        pageOffset = offset,
                        pageLimit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                        etag = etag,
                        modifiedDate = ifModifiedSince
                    ).getListWithTag()
                    eTag = dto.eTag
                    dto.list
                } else {
                    // Later pages are requested unconditionally, so a partial "not modified"
                    // answer can't break the list.
                    ApiSet.blackouts.getBlackouts(
                        pageOffset = offset,
                        pageLimit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                        etag = null,
                        modifiedDate = null
                    )
                        .getListWithTag()
                        .list
                }

                val meta = list.meta
                allDtos.addAll(list.data)
                // The loop body runs at least once, so an empty list still costs one request.
                offset = meta.pagination.nextOffset
            } while (meta.pagination.hasMore)

            DataWithTag(
                BlackoutItems(allDtos.map { BlackoutItem.fromDto(it) }),
                eTag
            )
        }
    )

    /**
     * Channels with no catchup-blocking blackout are simply absent from the map, not mapped to an
     * empty list.
     */
    suspend fun getCatchupBlackoutIntervals(channelIds: Set<String>): Map<String, List<Interval>> =
        getBlackoutsForChannels(channelIds)
            .filterNot { it.catchupAvailable }
            .groupBy { it.channelId }
            .mapValues { it.value.map { blackout -> Interval(blackout.startAt, blackout.endAt) } }

    suspend fun getCatchupBlackoutIntervals(channelId: String): List<Interval> {
        return getBlackoutsForChannels(setOf(channelId))
            .filterNot { it.catchupAvailable }
            .map { Interval(it.startAt, it.endAt) }
    }

    /**
     * Keeps blackouts during which live viewing is not allowed.
     */
    suspend fun getLiveChannelBlackouts(channelId: String): List<BlackoutItem> {
        return getBlackoutsForChannels(setOf(channelId)).filterNot { it.liveAvailable }
    }

    private suspend fun getBlackoutsForChannels(channelIds: Set<String>): List<BlackoutItem> {
        // An empty set skips both the database and the network.
        if (channelIds.isEmpty()) return emptyList()
        return try {
            // The whole list is stored under one key, so all channels share a single cache entry.
            val key = "id"
            val updatePeriodMs = cache.updatePeriodMs
            val validPeriodMs = cache.validPeriodMs
            val clazz = cache.clazz
            // Use a still valid database entry if there is one, otherwise load through the shared flow
            val cached = try {
                // A valid period of zero skips the database lookup entirely.
                CacheDbManager.cacheDb.takeIf { validPeriodMs != 0L }
                    ?.getItem(key, clazz.simpleName)
                    ?.let { entity ->
                        val ageMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs
                        // A negative valid period means entries never expire; e.g. with a 4-hour
                        // period, a 3-hour-old row is used and a 5-hour-old one is not.
                        if (ageMs < validPeriodMs || validPeriodMs <= -1L) {
                            // A row that fails to deserialize yields null and falls through to the
                            // shared flow.
                            FileCacheUtils.fromBytes(entity.item, clazz)?.let {
                                CachedItem(it, entity.tag, entity.timeMs, ageMs)
                            }
                        } else {
                            null
                        }
                    }
            } catch (ignored: Throwable) {
                // Database errors are treated like a cache miss.
                null
            }
            // Only the item is read afterwards, so the tag and the zero times here don't matter.
            val item = cached ?: CachedItem(cache.getSharedFlow(key, updatePeriodMs, 0L).first(), null, 0L, 0L)
            item.item
                .items
                .filter { channelIds.contains(it.channelId) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it isn't turned into an empty result.
            throw e
        } catch (ignored: Throwable) {
            // Any other failure reports no blackouts.
            emptyList()
        }
    }
}
