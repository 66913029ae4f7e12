/*
 * Produces a flow of audioshow detail screen states for one content identity. On collection it
 * loads the details on the IO dispatcher, starts loading part accesses without waiting for them,
 * and then combines three sources: watch availability, saved part progresses and the id of the
 * audioshow part the player is playing. Each state carries the item with the latest progresses
 * merged in.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerControllerState
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAudioshowDetails(
    private val watchProgressRepository: WatchProgressRepository
) {
    /**
     * The same player object is passed to the availability use case and read for playback state,
     * so both follow one player.
     */
    private val player = PlayerController

    /**
     * The suspend block runs once per collector, so each new collection reloads the details; if
     * loading throws, the flow fails before combine starts.
     */
    operator fun invoke(contentIdentity: ContentIdentity): Flow<AudioshowDetailsScreenState> = suspend {
        val item = withContext(Dispatchers.IO) {
            RepoSet.audio.getAudioshowDetails(contentIdentity)
        }
        // Start loading the accesses of all parts in the background.
        RepoSet.access.launchGetContentAccesses(item.parts.map { it.id })
        // Access loading is only launched here, so the item is emitted without waiting for it.
        item
    }.asFlow().flatMapLatest { item ->
        combine(
            item.audioshowPlayableInfo?.toWatchAvailabilityParams()?.let { params ->
                UseCaseSet.observeWatchAvailabilityState(
                    params,
                    player
                )
            } ?: flowOf(WatchAvailabilityState.Unavailable()),
            watchProgressRepository.observeProgresses(item.partsIds),
            player.stateFlow()
                .map { state ->
                    (state as? PlayerControllerState.Playback)
                        ?.contentWithAvailability
                        ?.playableContentInfo
                        ?.content
                        ?.takeIf { it.type == PlayableContent.Type.AUDIOSHOW_PART }
                        ?.id
                }
                .distinctUntilChanged()
        ) { watchAvailabilityState: WatchAvailabilityState,
            watchProgresses: Map<String, Int>,
            playingPartId: String? ->
            val updatedItem = item.copyWithProgresses(watchProgresses)
            // Combine emits only after all three sources have produced a value. Player updates
            // that keep the same playing part id are dropped earlier by distinctUntilChanged.
            AudioshowDetailsScreenState(
                item = updatedItem,
                availability = watchAvailabilityState,
                playingPartId = playingPartId
            )
        }
    }

    fun restartWatchAvailability() {
        // This restarts the use case instance held by UseCaseSet, not one created for this class.
        UseCaseSet.observeWatchAvailabilityState.restartWatchAvailability()
    }
}
