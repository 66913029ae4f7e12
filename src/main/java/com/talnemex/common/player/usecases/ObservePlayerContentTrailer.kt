/*
 * Turns the parent content's extra-video list into a player status for one trailer. Loading is
 * emitted first. After that, each list emission becomes Ready.Trailer with the matching video, or
 * Unavailable when no id matches.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.extraVideos.ExtraVideosRepository
import com.talnemex.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentTrailer(
    private val extraVideosRepository: ExtraVideosRepository
) {
    /**
     * An empty list or a missing id yields Unavailable rather than an error, and a duplicated id
     * resolves to the first match in list order.
     */
    operator fun invoke(parentIdentity: ContentIdentity, trailerId: String): Flow<PlayerContentStatus> {
        return extraVideosRepository.getFlow(parentIdentity)
            .map { list ->
                list.firstOrNull { it.id == trailerId }
                    ?.let { PlayerContentStatus.Ready.Trailer(it) }
                    ?: PlayerContentStatus.Unavailable(contentIdentity = ContentIdentity.trailer(trailerId))
            }
            .onStart { emit(PlayerContentStatus.Loading(contentIdentity = ContentIdentity.trailer(trailerId))) }
    }
}
