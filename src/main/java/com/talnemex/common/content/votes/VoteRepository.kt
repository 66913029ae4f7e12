package com.talnemex.common.content.votes

import com.talnemex.common.api.ApiSet
import toothpick.InjectConstructor

@InjectConstructor
class VoteRepository {
    suspend fun getVote(resourceId: String, resourceType: String): VoteItem =
        ApiSet.vote.getVote(resourceId, resourceType).data.let { VoteItem.fromDto(it) }

    suspend fun vote(resourceId: String, resourceType: String, vote: String): VoteItem =
        ApiSet.vote.vote(resourceId, resourceType, vote).data.let { VoteItem.fromDto(it) }

    /**
     * Returns nothing; the delete response is discarded, unlike getVote and vote, which map it.
     */
    suspend fun deleteVote(resourceId: String, resourceType: String) {
        ApiSet.vote.deleteVote(resourceId, resourceType)
    }
}
