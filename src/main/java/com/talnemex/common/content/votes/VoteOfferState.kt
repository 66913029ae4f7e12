/*
 * Names the three states a vote offer item can hold.
 */
package com.talnemex.common.content.votes

enum class VoteOfferState {
    STATE_INIT,
    STATE_VOTE,
    STATE_FEEDBACK
}
