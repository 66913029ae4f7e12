/*
 * Picks a repository by content type and maps its flow to the item's VOD info; any other type
 * throws IllegalStateException.
 */
package com.talnemex.common.content

import com.talnemex.common.RepoSet
import com.talnemex.common.content.base.BaseVodInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveBaseVodInfo() {
    operator fun invoke(identity: ContentIdentity): Flow<BaseVodInfo> = when (identity.type) {
        ContentType.MOVIES -> RepoSet.movies.getFlow(identity.id).map { it.info }
        // The series repository takes the whole identity, not just its id.
        ContentType.SERIES,
        ContentType.EPISODES -> RepoSet.series.getFlow(identity).map { it.info }
        else -> error("Only vod info")
    }
}
