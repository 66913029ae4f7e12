/*
 * Binds the vote, bookmark and download controls of a VOD actions row and keeps their visibility
 * and icons in step with state pushed from outside. The init block attaches click listeners once,
 * and the remove-bookmark, vote and download actions run through runIfAuthorizedOrSignIn rather
 * than being called directly. Callers then drive display through updateVote, updateFavorites and
 * updateDownload, each of which only changes views and calls no callback.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.smartphone.databinding.ItemVodActionsRowBinding

/**
 * Consistently update states of
 * - download/cached status indicators
 * - verifier state (available to user or not)
 * - bookmarks state (in favorites list or not)
 * - votes state
 */
class VodDetailsHeaderHolder(
    actionsRowBinding: ItemVodActionsRowBinding,
    addToBookmarks: () -> Unit,
    removeFromBookmarks: () -> Unit,
    voteUp: () -> Unit,
    voteDown: () -> Unit,
    runIfAuthorizedOrSignIn: (() -> Unit) -> Unit,
    onDownloadClick: (DownloadState, WatchAvailabilityState) -> Unit,
) {

    private val bookmarkContainer: FrameLayout = actionsRowBinding.bookmarkContainer
    private val addBookmarkView: ImageView = actionsRowBinding.addBookmark
    private val removeBookmarkView: ImageView = actionsRowBinding.removeBookmark
    private val voteUpView: ImageView = actionsRowBinding.voteUp
    private val voteDownView: ImageView = actionsRowBinding.voteDown
    /**
     * The download callback is wrapped so it reaches onDownloadClick only through the
     * authorization gate, with the state and availability forwarded unchanged.
     */
    private val downloadStateHolder = DownloadStateHolder(
        containerView = actionsRowBinding.downloadsContainer,
        onDownloadClick = { downloadState, availability ->
            runIfAuthorizedOrSignIn {
                onDownloadClick(downloadState, availability)
            }
        }
    )
    /**
     * Gets the same two ImageViews as voteUpView and voteDownView: this class owns their click
     * listeners, while VoteViewHolder owns their visibility and icons.
     */
    private val voteViewHolder = VoteViewHolder(actionsRowBinding.voteUp, actionsRowBinding.voteDown)

    init {
        addBookmarkView.setOnClickListener { addToBookmarks() }
        removeBookmarkView.setOnClickListener { runIfAuthorizedOrSignIn { removeFromBookmarks() } }
        voteUpView.setOnClickListener { runIfAuthorizedOrSignIn { voteUp() } }
        voteDownView.setOnClickListener { runIfAuthorizedOrSignIn { voteDown() } }
    }

    fun updateVote(showVotes: Boolean, voteState: Boolean?) {
        voteViewHolder.setVoteImagesState(showVotes, voteState)
    }

    /**
     * A hidden container hides both buttons; otherwise exactly one shows, e.g. (true, true) shows
     * remove and hides add.
     */
    fun updateFavorites(showBookmarks: Boolean, inBookmarks: Boolean) {
        bookmarkContainer.isVisible = showBookmarks
        addBookmarkView.isVisible = !inBookmarks && showBookmarks
        removeBookmarkView.isVisible = inBookmarks && showBookmarks
    }

    /**
     * If either value is null nothing is updated, so the indicator keeps whatever state it last
     * showed.
     */
    fun updateDownload(downloadState: DownloadState?, availability: WatchAvailabilityState?) {
        if (downloadState != null && availability != null) {
            downloadStateHolder.update(downloadState, availability)
        }
    }
}
