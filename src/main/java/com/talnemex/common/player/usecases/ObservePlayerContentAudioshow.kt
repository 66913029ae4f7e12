/*
 * Emits an audioshow's details as a Ready status, preceded by a Loading status only when the audio
 * repository has no cached copy for that id.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentAudioshow {
    operator fun invoke(contentIdentity: ContentIdentity): Flow<PlayerContentStatus> {
        return asFlow { PlayerContentStatus.Ready.Audioshow(RepoSet.audio.getAudioshowDetails(contentIdentity)) }
            .onStart<PlayerContentStatus> {
                if (!RepoSet.audio.hasInCache(contentIdentity.id)) {
                    emit(PlayerContentStatus.Loading(contentIdentity))
                }
            }
    }
}
