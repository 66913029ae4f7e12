/*
 * Turns one series or episode into a live stream of screen states for the series details screen.
 * Series details come from the series repository with a next-episode id. Each time they change,
 * the list of episode accesses is requested again if the episode ids differ. The watch progress
 * for those episodes is then combined with extra VOD info, and the result is copied into every
 * season episode. flatMapLatest drops the previous inner combine whenever new details arrive, so
 * progress and extra info always belong to the latest details.
 */
package com.talnemex.common.content.series

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.vod.ObserveVodExtraInfo
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSeriesDetails(
    private val observeVodExtraInfo: ObserveVodExtraInfo,
    private val watchProgressRepository: WatchProgressRepository,
) {
    /**
     * Checks the type and throws IllegalArgumentException for anything other than SERIES or
     * EPISODES.
     */
    operator fun invoke(
        contentIdentity: ContentIdentity,
        promoCodeItem: PromoCodeItem?,
    ): Flow<SeriesDetailsScreenState> = run {
        if (contentIdentity.type !in listOf(ContentType.SERIES, ContentType.EPISODES))
            throw IllegalArgumentException("Only series and episodes supported by ObserveSeriesDetails")
        // Lives for the flow returned by this call, so a repeated emission with the same episode
        // id list does not trigger another access request.
        var prevIds: List<String> = emptyList()

        RepoSet.series.getFlow(contentIdentity, true).flatMapLatest { seriesDetails ->
            // Request accesses only when the set of episodes has changed
            val newIds = seriesDetails.episodes.map { it.id }
            if (prevIds != newIds) {
                RepoSet.access.launchGetContentAccesses(newIds)
                prevIds = newIds
            }
            val watchProgressFlow = watchProgressRepository
                .observeProgresses(seriesDetails.episodes.map { it.id })
            // Null when nextEpisodeId is null or matches no entry in episodes.
            val nextEpisode = seriesDetails.episodes.find { it.id == seriesDetails.nextEpisodeId }
            // Is true when there is no next episode, or when the first entry's episode id equals
            // the next episode's id. Only a known next episode somewhere later in the list makes
            // it false.
            val isFirstEpisode = nextEpisode?.let { next ->
                val first = seriesDetails.episodes.firstOrNull()
                first?.episode?.id == next.id
            } != false

            combine(
                observeVodExtraInfo(
                    ContentIdentity.series(seriesDetails.id),
                    seriesDetails.info,
                    seriesDetails.playableInfo,
                    promoCodeItem
                ),
                watchProgressFlow
            ) { vodExtraInfo, progresses ->
                val updatedNextEpisode = nextEpisode?.copy(
                    watchedPercents = progresses[nextEpisode.id] ?: 0
                )
                // watchedBefore is true if the next episode is not the first one, or if it has any
                // progress. For example, next = episode 3 gives true; next = first episode at 0%
                // gives false; at 12% gives true. Episodes with no progress entry get 0.
                SeriesDetailsScreenState(
                    item = seriesDetails.copy(
                            seasons = seriesDetails.seasons.map { season ->
                                season.copy(
                                    episodes = season.episodes.map { episode ->
                                        episode.copy(
                                            watchedPercents = progresses[episode.id] ?: 0
                                        )
                                    }
                                )
                            },
                        ),
                    vodExtraInfo = vodExtraInfo,
                    watchedBefore = !isFirstEpisode || (updatedNextEpisode?.watchedPercents
                        ?: 0) > 0,
                )
            }.distinctUntilChanged()
        }
    }

    /**
     * Passes straight through to the shared ObserveVodExtraInfo instance, so it affects the flows
     * built from it here.
     */
    fun restartWatchAvailability() = observeVodExtraInfo.restartWatchAvailability()
}
