/*
 * Builds a single stream of extra detail-page data for a VOD item by combining four flows: watch
 * availability, the trailer's stream, a recommendation block and extra videos. Each new value from
 * any source produces a fresh VodExtraInfo once all four have emitted at least once.
 * restartWatchAvailability acts on the same shared availability use case that invoke subscribes to
 * when playable info is present.
 */
package com.talnemex.common.content.vod

import com.talnemex.common.UseCaseSet
import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.extraVideos.ExtraVideosRepository
import com.talnemex.common.content.movies.GetRecommendedContentBlock
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerController
import com.talnemex.common.utils.wrapWithLoadingOrContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveVodExtraInfo(
    private val getRecommendedContent: GetRecommendedContentBlock,
    private val extraVideosRepository: ExtraVideosRepository
) {
    operator fun invoke(
        contentIdentity: ContentIdentity,
        vodInfo: BaseVodInfo,
        info: PlayableContentInfo?,
        promoCode: PromoCodeItem?
    ): Flow<VodExtraInfo> {
        // Without playable info the state is fixed: with info null, an EPISODES identity yields
        // one Loading and any other type yields one Unavailable, and flowOf never changes it
        // afterwards.
        val availabilityFlow = if (info != null) {
            UseCaseSet.observeWatchAvailabilityState(
                info.toWatchAvailabilityParams(promoCode),
                PlayerController
            )
        } else if (contentIdentity.type == ContentType.EPISODES) {
            flowOf(WatchAvailabilityState.Loading)
        } else {
            flowOf(WatchAvailabilityState.Unavailable())
        }

        // Trailer stream is null while loading, when there is no trailer, or when loading fails
        val trailerStreamFlow = flow {
            // Any missing step in this nullable chain skips the stream request entirely.
            val trailerToLoad = vodInfo.trailer?.playableInfo?.content
            // The request runs once per collection and failures turn into null; the onStart null
            // below lets combine emit before this request finishes.
            emit(trailerToLoad?.let { runCatching { RepoSet.stream.getStream(it) }.getOrNull() })
        }
            .onStart { emit(null) }

        val recommendationBlockFlow =
            getRecommendedContent(contentIdentity).wrapWithLoadingOrContent()

        // The banner is preferred as the image for extra videos, falling back to the preview when
        // the banner is null.
        val extraVideosFlow = extraVideosRepository
            .getFlow(contentIdentity, vodInfo.banner ?: vodInfo.preview)
            .wrapWithLoadingOrContent()

        // combine stays silent until every source has emitted, so one slow source without an
        // initial value holds back the whole result.
        return combine(
            availabilityFlow,
            trailerStreamFlow,
            recommendationBlockFlow,
            extraVideosFlow
        ) { availability, trailerStream: StreamItem?, recommended, extraVideos ->
            VodExtraInfo(
                availability = availability,
                trailerStream = trailerStream,
                recommendationBlock = recommended,
                extraVideos = extraVideos
            )
        }
    }

    /**
     * This only affects flows built from the shared use case, that is, calls made with non-null
     * info.
     */
    fun restartWatchAvailability() {
        UseCaseSet.observeWatchAvailabilityState.restartWatchAvailability()
    }
}
