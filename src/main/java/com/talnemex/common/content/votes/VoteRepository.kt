/*
 * Calls the ApiSet.vote endpoints for a resource named by type and id, mapping each response's
 * data to a VoteItem through VoteItem.fromDto.
 */
package com.talnemex.common.content.votes

import com.talnemex.common.api.ApiSet
import toothpick.InjectConstructor

@InjectConstructor
class VoteRepository {
    suspend fun getVote(resourceType: String, resourceId: String): VoteItem =
        ApiSet.vote.getVote(resourceType, resourceId).data.let { VoteItem.fromDto(it) }

    suspend fun vote(resourceType: String, resourceId: String, vote: String): VoteItem =
        ApiSet.vote.vote(resourceType, resourceId, vote).data.let { VoteItem.fromDto(it) }

    /**
     * Returns nothing, because the API response is discarded.
     */
    suspend fun deleteVote(resourceType: String, resourceId: String) {
        ApiSet.vote.deleteVote(resourceType, resourceId)
    }
}
