/*
 * Maps the series repository flow for a content identity into Ready statuses, emitting Loading
 * first when the identity's id is not reported as cached.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentSeries() {
    operator fun invoke(contentIdentity: ContentIdentity): Flow<PlayerContentStatus> =
        RepoSet.series.getFlow(
            contentIdentity = contentIdentity
        ).map {
            PlayerContentStatus.Ready.Series(it)
        }.onStart<PlayerContentStatus> {
            // The cache is queried by the bare id, while Loading carries the full identity passed
            // in.
            if (!RepoSet.series.hasInCache(contentIdentity.id)) {
                emit(PlayerContentStatus.Loading(contentIdentity))
            }
        }
}
