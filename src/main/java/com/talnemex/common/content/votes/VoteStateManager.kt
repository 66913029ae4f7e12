/*
 * Holds one shared vote-offer state that moves from STATE_INIT to STATE_VOTE or STATE_FEEDBACK and
 * then clears to null, with a stored boolean preference mirroring whether an offer is pending.
 * showVote starts an offer only when none is pending, and onVoteAction logs analytics and advances
 * the state. Observers get each state wrapped in VoteOfferItem, or null when no offer is pending.
 */
package com.talnemex.common.content.votes

import com.norvolin.tv.vote.UserVoteHelper
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.libcommonutils.PreferenceUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

object VoteStateManager {
    /**
     * Starts at STATE_INIT only if the preference was left true, so an unanswered offer shows
     * again.
     */
    private val offerStateFlow = MutableStateFlow(
        if (PreferenceUtil.getBool(
                "UserVoteHelper.action_show_vote_for_us",
                false
            )
        ) VoteOfferState.STATE_INIT else null
    )

    fun observeState(): Flow<VoteOfferItem?> = offerStateFlow.map { it?.let(::VoteOfferItem) }

    fun onVoteAction(vote: Boolean) {
        val currentState = offerStateFlow.value ?: return
        doAnalytics(currentState, vote)
        offerStateFlow.value = when (currentState) {
            VoteOfferState.STATE_INIT -> if (vote) VoteOfferState.STATE_VOTE else VoteOfferState.STATE_FEEDBACK
            VoteOfferState.STATE_FEEDBACK, VoteOfferState.STATE_VOTE -> {
                PreferenceUtil.putBool("UserVoteHelper.action_show_vote_for_us", false)
                UserVoteHelper.getInstance().onVoteNotificationShown()
                null
            }
        }
    }

    fun showVote() {
        if (offerStateFlow.value == null) {
            PreferenceUtil.putBool("UserVoteHelper.action_show_vote_for_us", true)
            offerStateFlow.value = VoteOfferState.STATE_INIT
        }
    }

    private fun doAnalytics(state: VoteOfferState, vote: Boolean) {
        // An answer in STATE_INIT counts as "first", and any later answer counts as "second".
        val time = if (state == VoteOfferState.STATE_INIT) "first" else "second"
        AnalyticsManager.sendVoteAction(time, vote)
    }
}
