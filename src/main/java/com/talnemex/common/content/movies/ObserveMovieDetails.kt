/*
 * Builds a stream of movie details screen state for one id by combining the movie, its extra VOD
 * info and its watch progress. Each movie emission restarts the extra-info stream with that
 * movie's info and current promo code. The movie and extra-info pair is then matched with the
 * progress looked up under the same id.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.vod.ObserveVodExtraInfo
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveMovieDetails(
    val observeVodExtraInfo: ObserveVodExtraInfo,
    private val watchProgressRepository: WatchProgressRepository,
) {
    fun invoke(
        id: String,
        currentPromo: PromoCodeItem? /*To pass any changes to Promo code to the ExtraInfo*/,
    ): Flow<MovieDetailsScreenState> {
        // combine emits only after both streams have produced a value, then again whenever either
        // changes. transformLatest cancels the running extra-info collection when a newer movie
        // arrives, so extra info built from an older movie stops being emitted.
        return combine(
            RepoSet.movies.getFlow(id)
                .transformLatest { movie ->
                    emitAll(
                        observeVodExtraInfo(
                            contentIdentity = ContentIdentity.movie(id),
                            vodInfo = movie.info,
                            info = movie.playableInfo,
                            promoCode = currentPromo,
                        )
                            .map { extraInfo ->
                                movie to extraInfo
                            },
                    )
                },
            watchProgressRepository.observeProgresses(listOf(id))
                .map { progresses ->
                    progresses[id]
                },
        ) { movieWithExtraInfo, progress ->
            val (movie, extraInfo) = movieWithExtraInfo
            // A missing progress entry counts as zero, so watchedBefore is true only when the
            // stored progress is positive.
            MovieDetailsScreenState(
                item = movie,
                vodExtraInfo = extraInfo,
                watchedBefore = (progress ?: 0) > 0,
            )
        }
    }

    /**
     * Only forwards to observeVodExtraInfo, because this class holds no state of its own to reset.
     */
    fun restartWatchAvailability() {
        observeVodExtraInfo.restartWatchAvailability()
    }
}
