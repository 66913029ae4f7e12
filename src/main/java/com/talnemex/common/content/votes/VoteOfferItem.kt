/*
 * Wraps a vote offer state as a list item with one fixed id.
 */
package com.talnemex.common.content.votes

import com.talnemex.difflist.WithId

data class VoteOfferItem(
    val state: VoteOfferState
) : WithId {
    override val id: String = "VoteOfferItem"
}
