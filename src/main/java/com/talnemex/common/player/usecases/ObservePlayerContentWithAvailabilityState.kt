/*
 * Turns the content chosen for the player into a stream that pairs each content status with its
 * watch availability. Setting `content` pushes into a replaying shared flow, and `invoke` restarts
 * its pipeline for each new value. That pipeline combines the statuses from `observePlayerContent`
 * with an availability flow driven by those same statuses through `statusState`. Page analytics
 * are sent as statuses arrive, skipped when the slug matches the last one sent. A null content
 * yields a single unavailable state.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.player.states.ContentWithAvailabilityState
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.PlayerProgress
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

/**
 * Use case for observing content state with watch availability info.
 */
@InjectConstructor
class ObservePlayerContentWithAvailabilityState(
    private val observePlayerContent: ObservePlayerContent
) {
    /**
     * Kept across contents and collectors, so switching A, B, A sends three analytics events,
     * while repeated statuses for A send one.
     */
    private var lastAnalyticsSlug: String? = null

    /**
     * Replay of 1 lets the `content` getter read the latest value and lets late collectors start
     * from it. The extra slot with DROP_OLDEST means the setter's tryEmit never fails; the newest
     * value replaces any pending one.
     */
    private val contentStateFlow =
        MutableSharedFlow<PlayerInitialContent?>(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Latest status of the current content, re-published so the availability branch can react to
     * it.
     */
    private val statusState = MutableStateFlow<PlayerContentStatus?>(null)

    operator fun invoke(): Flow<ContentWithAvailabilityState> {
        return contentStateFlow.transformLatest { initialContent ->
            if (initialContent != null) {
                // Resets the previous content's status, so availability briefly resolves to
                // Unavailable instead of reflecting the old item.
                statusState.tryEmit(null)

                // combine emits only after both branches have produced a value. The availability
                // branch waits on statusState, which the first branch fills. It is re-subscribed
                // only when the watch-availability params of the playable info change, not on
                // every status.
                combine(
                    observePlayerContent.invoke(initialContent)
                        .onEach {
                            sendPageAnalyticsIfNeed(it)
                            statusState.tryEmit(it)
                        },
                    statusState
                        .distinctUntilChangedBy { status -> status?.getPlayableInfo()?.toWatchAvailabilityParams() }
                        .transformLatest { playerContentStatus ->
                            emitAll(observeWatchAvailabilityByPlayerContent(playerContentStatus))
                        }
                ) { status, state ->
                    ContentWithAvailabilityState(
                        watchAvailability = state,
                        contentStatus = status,
                        playableContentInfo = status.getPlayableInfo()
                    )
                }
            } else {
                // Null content ends in one unavailable state.
                flowOf(ContentWithAvailabilityState.createUnavailable())
            }.let { state -> emitAll(state) }
        }
    }

    /**
     * Downloaded items count as ready without any lookup. Other Ready items with playable info are
     * observed through UseCaseSet. A null or non-Ready status, or one without playable info, gives
     * Unavailable.
     */
    private fun observeWatchAvailabilityByPlayerContent(playerContentStatus: PlayerContentStatus?): Flow<WatchAvailabilityState> {
        val playerContentStateReady = playerContentStatus as? PlayerContentStatus.Ready<*>
        return flowOf(playerContentStatus).transformLatest {
            if (playerContentStateReady is PlayerContentStatus.Ready.Downloaded) {
                flowOf(WatchAvailabilityState.ReadyToWatch())
            } else {
                playerContentStateReady?.item?.playableInfo?.let {
                    UseCaseSet.observeWatchAvailabilityState(it.toWatchAvailabilityParams())
                } ?: flowOf(WatchAvailabilityState.Unavailable())
            }.let {
                emitAll(it)
            }
        }
    }

    fun setPlayerProgress(progress: PlayerProgress?) {
        observePlayerContent.setPlayerProgress(progress)
    }

    /**
     * Reads the replay cache, so it is null both before any set and after setting null.
     */
    var content: PlayerInitialContent?
        get() = contentStateFlow.replayCache.firstOrNull()
        set(value) {
            contentStateFlow.tryEmit(value)
        }

    /**
     * Events are keyed by info.id, the other kinds by slug. A Match with a null slug reports
     * item.id but is deduplicated on the null slug.
     */
    private fun sendPageAnalyticsIfNeed(status: PlayerContentStatus) {
        if (status is PlayerContentStatus.Ready.Channel) {
            checkIdsBeforeSend(status.item.info.slug) {
                AnalyticsManager.showChannel(status.item.info.slug)
            }
        } else if (status is PlayerContentStatus.Ready.Movie) {
            checkIdsBeforeSend(status.item.info.slug) {
                AnalyticsManager.showMovie(status.item.info.slug)
            }
        } else if (status is PlayerContentStatus.Ready.Event) {
            checkIdsBeforeSend(status.item.info.id) {
                AnalyticsManager.showCatchup(status.item.info.id)
            }
        } else if (status is PlayerContentStatus.Ready.Series) {
            checkIdsBeforeSend(status.item.info.slug) {
                AnalyticsManager.showSeries(status.item.info.slug)
            }
        } else if (status is PlayerContentStatus.Ready.Match) {
            checkIdsBeforeSend(status.item.info.slug) {
                AnalyticsManager.showMatch(status.item.info.slug ?: status.item.id)
            }
        } else if (status is PlayerContentStatus.Ready.News) {
            checkIdsBeforeSend(status.item.info.slug) {
                AnalyticsManager.showNews(status.item.info.slug)
            }
        }
    }

    // Sends analytics only once per distinct slug
    private fun checkIdsBeforeSend(slug: String?, sendAction: (slug: String?) -> Unit) {
        // A null slug after a non-null one still counts as a change and triggers a send.
        if (slug != lastAnalyticsSlug) {
            lastAnalyticsSlug = slug
            sendAction.invoke(slug)
        }
    }

    private fun PlayerContentStatus.getPlayableInfo(): PlayableContentInfo? {
        return (this as? PlayerContentStatus.Ready<*>)?.item?.playableInfo
    }
}
