/*
 * Singleton store for series details, backed by two DbCache instances. One holds series details
 * loaded with conditional requests; the other holds a short-lived next-episode id per series.
 * getFlow sends series ids to seriesFlow, which combines both caches. It sends episode ids to
 * episodeFlow, which first resolves the parent series through the local episode database and
 * otherwise fetches the series by episode and writes it into the cache database itself.
 */
package com.talnemex.common.content.series

import android.os.Parcelable

import com.talnemex.common.api.ApiSet
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CacheEntity
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.EpisodesDbManager
import com.talnemex.common.cache.getDataWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.utils.Log

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize

object SeriesRepository {
    private val cache = DbCache<SeriesDetailsItem>(
        SeriesDetailsItem::class.java,
        TimeUnit.HOURS.toMillis(3),
        TimeUnit.DAYS.toMillis(7),
        { contentItemId, lastModified, eTag ->
            val response = ApiSet.series.getSeriesDetails(
                contentItemId,
                eTag,
                lastModified?.let { getRfc1123(it) },
            ).getDataWithTag()
            val item = SeriesDetailsItem.fromDto(response.data)
            saveEpisodesIdToDb(item)
            DataWithTag(item, response.eTag)
        }
    )

    private val nextEpisodeCache = DbCache(
        NextEpisodeId::class.java,
        TimeUnit.SECONDS.toMillis(10),
        TimeUnit.DAYS.toMillis(7),
        { seriesId, _, _ ->
            val response = ApiSet.series.getNextEpisode(seriesId).data
            DataWithTag(
                data = NextEpisodeId(
                    seriesId = seriesId,
                    nextEpisodeId = response.firstOrNull()?.id
                ),
                eTag = null
            )
        }
    )

    suspend fun hasInCache(seriesId: String): Boolean {
        val clazz = cache.clazz
        val validPeriodMs = cache.validPeriodMs
        // A negative valid period means the cached entry never expires
        val isFresh = runCatching {
            val entity = CacheDbManager.cacheDb.getItem(seriesId, clazz.simpleName)
            entity != null &&
                (Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis - entity.timeMs < validPeriodMs ||
                    validPeriodMs <= -1)
        }.getOrDefault(false)
        if (isFresh) {
            return true
        }
        // Also counts as cached when the id is a locally known episode of a series
        return runCatching { EpisodesDbManager.episodesDb.get(seriesId)?.seriesId }
            .onFailure { Log.e(it) { "failed to get series id: ${it.message}" } }
            .getOrNull() != null
    }

    fun getFlow(
        contentIdentity: ContentIdentity,
        withNextEpisode: Boolean = false
    ): Flow<SeriesDetailsItem> {
        return when (contentIdentity.type) {
            ContentType.SERIES -> seriesFlow(contentIdentity.id, withNextEpisode)
            ContentType.EPISODES -> episodeFlow(contentIdentity.id, withNextEpisode)
            else -> error("invalid content type")
        }
    }

    /**
     * Takes the first emission only and skips the next-episode lookup.
     */
    suspend fun getSeriesDetails(identity: ContentIdentity): SeriesDetailsItem {
        return getFlow(identity, withNextEpisode = false).first()
    }

    suspend fun episodeStorageTime(episodeId: String): Int? {
        return ApiSet.series.episodeStorageTime(episodeId).data.storageTime
    }

    internal fun seriesFlow(
        seriesId: String,
        withNextEpisode: Boolean,
        withEpisodeId: String? = null
    ): Flow<SeriesDetailsItem> {
        // An explicit episode id wins. Otherwise the cached next episode is used, with load errors
        // turned into null. Otherwise there is none.
        val nextEpisodeId: Flow<String?> = if (withEpisodeId != null) {
            flowOf(withEpisodeId)
        } else if (withNextEpisode) {
            nextEpisodeCache.getSharedFlow(seriesId)
                .map { it.nextEpisodeId }
                .catch { emit(null) }
        } else {
            flowOf(null)
        }

        return cache
            .getSharedFlow(seriesId)
            .combine(nextEpisodeId) { item, episodeId ->
                if (episodeId != null) {
                    item.copy(nextEpisodeId = episodeId)
                } else {
                    item
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Returns the series of the given episode with that episode set as next.
     */
    private fun episodeFlow(episodeId: String, withNextEpisode: Boolean): Flow<SeriesDetailsItem> {
        return asFlow {
            runCatching { EpisodesDbManager.episodesDb.get(episodeId)?.seriesId }
                .onFailure { Log.e(it) { "failed to get series id: ${it.message}" } }
                .getOrNull()
        }
            .flatMapConcat { seriesId ->
                if (seriesId != null) {
                    seriesFlow(seriesId, withNextEpisode, withEpisodeId = episodeId)
                } else {
                    // Runs when the episode's series is not known locally. It emits a single item
                    // and does not observe later cache changes, and withNextEpisode has no effect
                    // here.
                    asFlow {
                        val nowMs = Calendar.getInstance(CacheDbManager.gmtTimezone).timeInMillis
                        val item = ApiSet.series.getSeriesDetailsByEpisode(episodeId).data.series.let { dto ->
                            SeriesDetailsItem.fromDto(dto)
                        }
                        saveEpisodesIdToDb(item)
                        val id = item.id
                        // The row is written with the current GMT time and no ETag, so later cache
                        // reads can treat it as fresh. A write failure is only logged.
                        runCatching {
                            val bytes = FileCacheUtils.toBytes(item)
                            CacheDbManager.cacheDb.insert(
                                CacheEntity(id, item.javaClass.simpleName, nowMs, null, bytes)
                            )
                        }.onFailure { Log.e(it) { "failed to put item to cache: ${it.message}" } }
                        item.copy(nextEpisodeId = episodeId)
                    }
                }
            }
    }

    @Parcelize
    private data class NextEpisodeId(val seriesId: String, val nextEpisodeId: String?) :
        Parcelable
}
