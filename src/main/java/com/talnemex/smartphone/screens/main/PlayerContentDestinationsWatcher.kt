/*
 * Keeps the main navigation stack in step with the player overlay. A destination listener records
 * the current non-content destination and minimizes an expanded player when the new destination
 * shows different content. onPlayerOverlayStateChanged handles each overlay update: it stores the
 * state, then compares old and new expansion to open, replace or pop a details page. It also caps
 * the nav host at STARTED while a full overlay is expanded and adds bottom padding near the end of
 * the minimize animation. The listener and these updates share detailsDestinationIdToContent and
 * lastState.
 */
package com.talnemex.smartphone.screens.main

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.navigation.navOptions
import androidx.navigation.fragment.NavHostFragment
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import com.talnemex.smartphone.screens.contentDetails.series.SeriesDetailsPageFragmentArgs
import com.talnemex.smartphone.screens.matchDetails.MatchDetailsFragmentArgs
import com.talnemex.smartphone.screens.news.NewsPageFragmentArgs
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

/**
 * Keeps the main destination in sync with the content of the player.
 *
 * When the player expands, the details page of the played content is opened; if the content
 * changes while the player stays expanded, the current content page is replaced with the new one.
 * Navigating to a destination with other content minimizes the expanded player.
 */
class PlayerContentDestinationsWatcher(
    private val activity: MainActivity,
    private val router: Router,
    private val minimizePlayer: () -> Unit
) {
    /**
     * Pairs the destination under the player with the contents it shows. It starts on the page
     * loader with no content, and the listener resets it with an empty list whenever a non-content
     * destination opens. For a content destination it changes only through
     * registerCurrentDestinationWithContent.
     */
    private var detailsDestinationIdToContent: Pair<Int, List<ContentIdentity>> =
        R.id.destinationPageLoader to emptyList()

    /**
     * Previous overlay state, read by the destination listener and by updateMainDestinationPage to
     * detect expand and collapse; it starts hidden.
     */
    private var lastState: PlayerOverlayState = PlayerOverlayState(MinimizableState.Hidden)
    /**
     * Last bottom padding fraction applied, from 0 to 1, kept so an unchanged value does not reset
     * the padding.
     */
    private var lastPaginationProgress = 0f

    private val collapsedPlayerHeight =
        activity.dimen(R.dimen.available_height_for_collapsed_player)

    init {
        // Fires on every destination change, including those this class triggers; lastState is
        // then the latest overlay state already stored.
        router.mainNavController.addOnDestinationChangedListener { _, destination, bundle ->
            if (destination.id !in CONTENT_DESTINATIONS) {
                // Entering a non-content destination clears the recorded content, so a later
                // expand opens a details page.
                registerCurrentDestinationWithContent(destination.id)
            }
            // Null when there is no bundle or the destination is not one of the content details
            // screens.
            val contentIdForDestination =
                bundle?.let { getContentIdFromDestinationArgs(destination.id, it) }

            // When the playing content has an id, a destination without a content id never matches
            // it, so opening any non-content screen while expanded minimizes the player; opening
            // the details of the playing content keeps it expanded.
            if (lastState.minimizableState is MinimizableState.Shown.Expanded && lastState.playerContent?.contentIdentity?.id != contentIdForDestination) {
                minimizePlayer()
            }
        }
    }

    fun registerCurrentDestinationWithContent(destinationId: Int, content: List<ContentIdentity> = emptyList()) {
        detailsDestinationIdToContent = destinationId to content
    }

    fun onPlayerOverlayStateChanged(state: PlayerOverlayState) {
        // The old state is captured before it is overwritten, so the page update compares old with
        // new.
        val lastState = lastState
        this.lastState = state
        updateMainDestinationPage(lastState, state)
        updateMainDestinationsLifecycle(state)
        updateMainDestinationPadding(state)
    }

    private fun updateMainDestinationsLifecycle(state: PlayerOverlayState) {
        val supportFragmentManager = activity.supportFragmentManager
        // Only a full overlay in the expanded state lowers the destination; an expanded partial
        // overlay keeps it resumed.
        val isFullScreenExpanded =
            state.minimizableState is MinimizableState.Shown.Expanded && state.isFullOverlay
        val navHostFragment = getNavHostFragment()
        if (isFullScreenExpanded) {
            val destinationFragmentState = Lifecycle.State.STARTED
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Hide current destination fragment because player is expanded")
            }
            if (navHostFragment != null) {
                // Capping the nav host at STARTED also caps the fragments it hosts, so they stop
                // being resumed behind the player; commitNow applies the cap before the method
                // returns.
                supportFragmentManager.beginTransaction()
                    .setMaxLifecycle(navHostFragment, destinationFragmentState)
                    .commitNow()
            }
        } else {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Show current destination fragment because player is collapsing")
            }
            if (navHostFragment != null) {
                supportFragmentManager.beginTransaction()
                    .setMaxLifecycle(navHostFragment, Lifecycle.State.RESUMED)
                    .commitNow()
            }
        }
    }

    private fun updateMainDestinationPage(
        lastState: PlayerOverlayState,
        state: PlayerOverlayState
    ) {
        val playerContent = state.playerContent
        val content = playerContent?.contentIdentity
        // Nothing happens while the player is hidden or its content has no identity.
        if (state.minimizableState is MinimizableState.Shown && playerContent != null && content != null) {
            val (contentDestinationId, detailsContent) = detailsDestinationIdToContent
            val isExpanded = state.minimizableState is MinimizableState.Shown.Expanded
            val wasExpanded = lastState.minimizableState is MinimizableState.Shown.Expanded
            // The content changed while the player stayed expanded: the current page is replaced
            // only if it is a content page, otherwise the new page is pushed on top.
            if (isExpanded && wasExpanded) {
                if (content !in detailsContent) {
                    // navigate from current destination to content destination replacing it
                    val replaceDestinationId =
                        contentDestinationId.takeIf { it in CONTENT_DESTINATIONS }
                    navigateToContentDetails(playerContent, replaceDestinationId)
                }
            } else if (isExpanded && !wasExpanded) {
                // The player just expanded: details open unless the current page already shows
                // this content.
                if (content !in detailsContent) {
                    // navigate from current destination to content destination
                    navigateToContentDetails(playerContent)
                }
            } else if (!isExpanded && wasExpanded) {
                // On collapse, the page showing the played content is popped, but only for an
                // embedded player.
                if (state.isPlayerEmbedded && content in detailsContent) {
                    // Back to previous page
                    router.mainNavController.navigateUp()
                }
            }
        }
    }

    private fun navigateToContentDetails(
        playerContent: PlayerContentStatus,
        destinationIdToReplace: Int? = null
    ) {
        // No navigation happens while the router marks the player invisible.
        if (router.playerVisibility.value) {
            // Content types without a details screen give null and are ignored.
            playerContent.getContentDestinationByPlayerContent()?.let { destinationId ->
                router.mainNavController.navigate(
                    destinationId,
                    bundleOf("id" to playerContent.contentIdentity.id),
                    destinationIdToReplace?.let {
                        // Pops the replaced destination itself, so back leads to the page below it
                        // rather than to the old content.
                        navOptions { popUpTo(destinationIdToReplace) { inclusive = true } }
                    }
                )
            }
        }
    }

    private fun PlayerContentStatus.getContentDestinationByPlayerContent() = when (this) {
        is PlayerContentStatus.Ready.Channel -> R.id.destinationChannelDetails
        is PlayerContentStatus.Ready.Movie -> R.id.destinationMovieDetailsPage
        is PlayerContentStatus.Ready.Series -> R.id.destinationSeriesDetailsPage
        is PlayerContentStatus.Ready.Match -> R.id.destinationMatchDetails
        is PlayerContentStatus.Ready.Event -> R.id.destinationProgramDetailsFragment
        is PlayerContentStatus.Ready.News -> R.id.destinationNewsPageFragment
        else -> null
    }

    /**
     * Example: animationProgress 0.9 gives (0.9 - 0.8) / 0.2 = 0.5, so the padding is half the
     * collapsed player height; 0.8 or less gives 0 and 1.0 gives the full height.
     */
    private fun updateMainDestinationPadding(state: PlayerOverlayState) {
        // bottom padding grows only during the last part of the minimizing animation
        val progress = when (val minimizableState = state.minimizableState) {
            is MinimizableState.Shown -> minimizableState.animationProgress
            else -> 0f
        }.let { animationProgress ->
            if (animationProgress > 0.8f) {
                (animationProgress - 0.8f) / (1f - 0.8f)
            } else {
                0f
            }
        }

        // The view is touched only when the fraction changed; a missing host or view just skips
        // the padding.
        if (lastPaginationProgress != progress) {
            getNavHostFragment()?.view?.setSomePaddings(
                bottom = (collapsedPlayerHeight * progress).toInt()
            )
        }
        lastPaginationProgress = progress
    }

    /**
     * Takes the first NavHostFragment among the activity's top-level fragments; it is null if none
     * is attached.
     */
    private fun getNavHostFragment(): NavHostFragment? =
        activity.supportFragmentManager.fragments
            .filterIsInstance<NavHostFragment>()
            .firstOrNull()

    companion object {
        // Details screens tied to one piece of content; only these can be replaced in place, and
        // entering them keeps the registered content.
        private val CONTENT_DESTINATIONS = listOf(
            R.id.destinationChannelDetails,
            R.id.destinationMovieDetailsPage,
            R.id.destinationSeriesDetailsPage,
            R.id.destinationMatchDetails,
            R.id.destinationNewsPageFragment,
            R.id.destinationProgramDetailsFragment,
        )

        // Reads the content id a details destination shows from its arguments, to compare it with
        // the playing content's id.
        fun getContentIdFromDestinationArgs(destinationId: Int, bundle: Bundle): String? =
            when (destinationId) {
                R.id.destinationChannelDetails -> {
                    ChannelDetailsFragmentArgs.fromBundle(bundle).id
                }

                R.id.destinationMovieDetailsPage -> {
                    MovieDetailsPageFragmentArgs.fromBundle(bundle).id
                }

                R.id.destinationSeriesDetailsPage -> {
                    // The episode id is used when the series id is absent.
                    SeriesDetailsPageFragmentArgs.fromBundle(bundle).let { it.id ?: it.episodeId }
                }

                R.id.destinationMatchDetails -> {
                    // A highlight id takes precedence over the match id.
                    MatchDetailsFragmentArgs.fromBundle(bundle).let { it.highlightId ?: it.id }
                }

                // Program details arguments are read through the news page argument class as well.
                R.id.destinationNewsPageFragment,
                R.id.destinationProgramDetailsFragment,
                -> {
                    NewsPageFragmentArgs.fromBundle(bundle).id
                }

                else -> null
            }
    }
}
