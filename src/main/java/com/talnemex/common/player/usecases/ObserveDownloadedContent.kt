/*
 * Reports the player status for one piece of content as a flow: Loading comes first, then
 * Downloaded if the downloads manager finds a download for the content id, otherwise Unavailable.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

object ObserveDownloadedContent {
    operator fun invoke(
        contentIdentity: ContentIdentity
    ): Flow<PlayerContentStatus> {
        return asFlow {
            // When no download is found for the id, the elvis operator turns that into Unavailable
            // instead of an error.
            UseCaseSet.downloadsManager.getDownload(contentIdentity.id)
                ?.let { PlayerContentStatus.Ready.Downloaded(it) }
                ?: PlayerContentStatus.Unavailable(contentIdentity)
        }.onStart {
            // onStart emits this before the upstream is collected, so collectors see Loading
            // before the lookup result.
            emit(PlayerContentStatus.Loading(contentIdentity))
        }
    }
}
