/*
 * Shows or hides a pair of vote buttons and sets their icons from a tri-state vote. The public
 * method handles visibility, and the private overloads map the vote to one drawable per button.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import android.widget.ImageView
import androidx.core.view.isVisible
import com.talnemex.smartphone.R

class VoteViewHolder(
    private val voteUpView: ImageView,
    private val voteDownView: ImageView
) {

    fun setVoteImagesState(showVotes: Boolean, voteState: Boolean?) {
        voteUpView.isVisible = showVotes
        voteDownView.isVisible = showVotes
        // Icons are only reset while shown, so hidden buttons keep their last drawables until a
        // later visible update.
        if (showVotes) setVoteImagesState(voteState)
    }

    /**
     * true fills only the up icon, false switches on only the down icon, and null (no vote) leaves
     * both in the unselected look.
     */
    private fun setVoteImagesState(voteState: Boolean?) {
        when (voteState) {
            true -> {
                setVoteImageUp(true)
                setVoteImageDown(false)
            }
            false -> {
                setVoteImageUp(false)
                setVoteImageDown(true)
            }
            else -> {
                setVoteImageUp(false)
                setVoteImageDown(false)
            }
        }
    }

    private fun setVoteImageUp(selected: Boolean) {
        voteUpView.setImageResource(if (selected) R.drawable.ic_like_fill else R.drawable.ic_like)
    }

    private fun setVoteImageDown(selected: Boolean) {
        voteDownView.setImageResource(if (selected) R.drawable.ic_vote_down_on else R.drawable.ic_vote_down)
    }
}
