package com.talnemex.smartphone.screens.blocks.vote

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.common.content.votes.VoteOfferItem
import com.talnemex.common.content.votes.VoteOfferState
import com.talnemex.common.content.votes.VoteStateManager
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.Router

/**
 * The vote-for-us offer on the blocks page: the question of the offer's state and its two answers,
 * each of which moves the offer on. A yes to the second question opens what it asks for: the app's
 * store page, or the feedback page.
 */
class VoteOfferViewHolder(view: View, private val router: Router) : TypedViewHolder<VoteOfferItem>(view) {
    private val question: TextView = view.findViewById(R.id.voteOfferQuestion)
    private val yes: TextView = view.findViewById(R.id.voteOfferYes)
    private val no: TextView = view.findViewById(R.id.voteOfferNo)

    override fun bind(item: VoteOfferItem) {
        val (questionText, yesText, noText) = when (item.state) {
            VoteOfferState.STATE_INIT -> Triple(R.string.vote_offer_question, R.string.yes, R.string.no)
            VoteOfferState.STATE_VOTE -> Triple(R.string.vote_offer_rate_question, R.string.vote_offer_rate, R.string.not_now)
            VoteOfferState.STATE_FEEDBACK -> Triple(R.string.vote_offer_feedback_question, R.string.vote_offer_feedback, R.string.not_now)
        }
        question.setText(questionText)
        yes.setText(yesText)
        no.setText(noText)
        yes.setOnClickListener {
            VoteStateManager.onVoteAction(true)
            when (item.state) {
                VoteOfferState.STATE_VOTE -> context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(getGlobalConfig().baseConfig.googlePlayLink))
                )
                VoteOfferState.STATE_FEEDBACK -> router.navigate(R.id.destinationFeedback)
                VoteOfferState.STATE_INIT -> Unit
            }
        }
        no.setOnClickListener { VoteStateManager.onVoteAction(false) }
    }
}
