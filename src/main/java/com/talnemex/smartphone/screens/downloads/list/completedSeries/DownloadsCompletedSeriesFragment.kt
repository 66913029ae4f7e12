/*
 * Shows the downloaded episodes of one completed series, grouped under headers, with swipe
 * deletion, multi-select deletion, offline playback and dialogs for downloads that cannot be
 * played. The view model supplies state and one-off events: renderState turns a
 * DownloadsCompletedSeriesState into adapter rows, menu visibility and swipe permission. The view
 * model's deleteItemHandler owns selection and deletion, and three things feed it: the swipe
 * helper, the action-mode callback and the adapter click actions. Event collectors start in
 * onViewLifecycleCreated on viewScope, each given RESUMED as its lifecycle state. They reach the
 * dialog methods, which depend on dialogHelper being set in initializeView.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.helpers.showExpiredAndCannotConnectDialogFor
import com.talnemex.common.helpers.showExpiredDialogFor
import com.talnemex.common.helpers.showSubscriptionInactiveDialog
import com.talnemex.common.helpers.showUnavailableForUser
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentCompletedSeriesDownloadsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.cards.collectEvents
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import com.talnemex.smartphone.screens.createDownloadedSeriesAdapter
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.util.DeleteActionModeCallback
import com.talnemex.smartphone.util.SwipeItemTouchHelper
import com.talnemex.smartphone.util.setState
import com.talnemex.utils.Log
import kotlinx.coroutines.launch

class DownloadsCompletedSeriesFragment : MvvmDiFragment<FragmentCompletedSeriesDownloadsBinding, DownloadsCompletedSeriesViewModel>(
    DownloadsCompletedSeriesBindingInflater,
    DownloadsCompletedSeriesViewModel::class,
    DownloadsCompletedSeriesViewModelFactory
) {
    /**
     * When args.isNavigationPage is true, this toolbar is hidden (see initializeView), and the
     * toolbar and status-bar padding flags below are off.
     */
    override val toolbar: Toolbar
        get() = binding.toolbarNoAppActionBar
    override val showToolbar: Boolean
        get() = !args.isNavigationPage
    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    val args: DownloadsCompletedSeriesFragmentArgs by navArgs()

    /**
     * Lazy, so the router and the click actions wrapping this fragment are read only on first
     * access, which happens when initializeView attaches the adapter.
     */
    private val adapter by lazy {
        createDownloadedSeriesAdapter(
            router = router,
            onHeaderClick = HeaderSelectionAction(this),
            onDownloadedItemClick = PlayEpisodeAction(this),
            onSelectableClick = ToggleItemAction(this),
            onSelectableLongClick = StartSelectionAction(this)
        )
    }

    /**
     * Assigned in initializeView; any dialog method called before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogHelper: ScreenDialogsHolder

    /**
     * Closing the action mode ends selection in deleteItemHandler, and its delete action commits
     * every selected item at once.
     */
    private val actionModeCallback = DeleteActionModeCallback(
        onDestroyActionMode = { data.deleteItemHandler.stopSelection() },
        onDeleteClicked = { data.deleteItemHandler.commit() }
    )

    /**
     * A swipe hands the single swiped row straight to deleteItemHandler, without going through
     * selection.
     */
    private val swipeItemTouchHelper = SwipeItemTouchHelper {
        data.deleteItemHandler.delete(it)
    }

    /**
     * Null until onCreateOptionsMenu runs, so renderState uses a safe call and leaves visibility
     * for that method to set.
     */
    private var settingsButton: MenuItem? = null

    /**
     * Every state update rebuilds the whole row list; the change animation is turned off in
     * initializeView.
     */
    internal fun renderState(state: DownloadsCompletedSeriesState) {
        settingsButton?.isVisible = !state.selectionState.isSelectionMode
        // The empty label shows when no group has items, including when there are no groups at
        // all, because any on an empty list is false.
        binding.emptyLabel.isVisible = !state.selectionState.groups.any { it.items.isNotEmpty() }
        // Swiping is blocked during selection so a swipe delete cannot run alongside a pending
        // multi-select delete.
        swipeItemTouchHelper.setSwipeAllowed(!state.selectionState.isSelectionMode)
        actionModeCallback.setState(view, state.selectionState)
        toolbar.subtitle = state.seriesTitle
        // Each group becomes its header followed by its items, in order. For example, groups of 3
        // and 2 items give 7 rows: H, 3 items, H, 2 items. The header also carries
        // isSelectionMode.
        val blocks = state.selectionState.groups.flatMap { group ->
            val header = Header(
                itemsGroup = group,
                isSelectionMode = state.selectionState.isSelectionMode
            )
            listOfNotNull(header, *group.items.toTypedArray())
        }
        adapter.showItems(blocks)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The page state view follows stateHandler; its action event leads to sign-in.
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler,
            actionEvent = {
                findNavController().navigate(R.id.actionSignIn)
            }
        )
        viewScope.launch { collectCompletedSeriesState(data.stateHandler.contentFlow, this@DownloadsCompletedSeriesFragment) }
        // Delete events are collected with isNavigationPage, which lets the handler take account
        // of how this screen was opened.
        data.deleteItemHandler.collectEvents(this, args.isNavigationPage)
        viewScope.launch { data.eventNotifyIfWiFiUnavailable.collectWiFiUnavailable(this@DownloadsCompletedSeriesFragment, Lifecycle.State.RESUMED, this@DownloadsCompletedSeriesFragment) }
        viewScope.launch { data.eventShowUnavailableForUser.collectUnavailableForUser(this@DownloadsCompletedSeriesFragment, Lifecycle.State.RESUMED, this@DownloadsCompletedSeriesFragment) }
        viewScope.launch { collectExpiredDialogs(data.eventShowExpiredDialog, this@DownloadsCompletedSeriesFragment, Lifecycle.State.RESUMED) }
        viewScope.launch { collectExpiredAndCannotConnectDialogs(data.eventShowExpiredAndCannotConnectDialog, this@DownloadsCompletedSeriesFragment, Lifecycle.State.RESUMED) }
        viewScope.launch { collectSubscriptionInactiveDialogs(data.eventSubscriptionInactiveDialog, this@DownloadsCompletedSeriesFragment, Lifecycle.State.RESUMED) }
        viewScope.launch { collectPlayerNavigation(data.eventPlayOffline, this@DownloadsCompletedSeriesFragment, Lifecycle.State.RESUMED) }
    }

    internal fun navigateToPlayer(contentIdentity: ContentIdentity) {
        // The related-content queue holds every episode on screen, across all groups, in display
        // order. mapNotNull drops headers and any rows that are not DownloadedItemExt wrapping an
        // Episode. This needs stateHandler.content to be non-null.
        val contentIdentities = data.stateHandler.content!!
            .selectionState
            .groups
            .flatMap { it.items }
            .mapNotNull { (((it.item as? DownloadedItemExt)?.item) as? DownloadedItem.Episode) }
            .map { ContentIdentity.episode(it.id) }

        (activity as? MainActivity)?.router?.showPlayerOverlay(
            PlayerOverlayArguments(
                initialContent = PlayerInitialContent.Downloaded(contentIdentity),
                relatedContentContext = if (contentIdentities.size > 1) {
                    RelatedContentContext.Downloaded(contentIdentities)
                } else {
                    RelatedContentContext.Empty
                },
                true
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Log.d(this, "[obs] DownloadsFragment onCreateOptionsMenu")
        inflater.inflate(R.menu.downloads_menu, menu)
        settingsButton = menu.findItem(R.id.settings).apply {
            // Follows the state already rendered, if any; otherwise hidden until renderState runs.
            isVisible = data.stateHandler.content?.selectionState?.isSelectionMode == false
            // Returning true marks the click as consumed.
            setOnMenuItemClickListener {
                findNavController().navigate(R.id.destinationDownloadSettingsFragment)
                true
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the settings button stays null.
        setHasOptionsMenu(true)
        binding.apply {
            list.adapter = adapter
            list.disableDefaultChangeAnimation()
            toolbarNoAppActionBar.isVisible = !args.isNavigationPage
        }
        // The swipe callback only acts once it is attached to the list here.
        ItemTouchHelper(swipeItemTouchHelper).apply {
            attachToRecyclerView(binding.list)
        }
        // Built here, once the fragment has an activity.
        dialogHelper = ScreenDialogsHolder(requireActivity(), this)
    }

    override fun onPause() {
        // Ends any open delete action mode before the screen pauses, so selection does not persist
        // while the screen is away.
        actionModeCallback.finishActionMode()
        super.onPause()
    }

    /**
     * Deleting uses the id of the dismissed row, while going to content uses the separately passed
     * identity.
     */
    internal fun showUnavailableForUser(dismissedItem: WithIdAndSlug, contentIdentity: ContentIdentity) = dialogHelper.showUnavailableForUser(
        onDeleteItem = { data.deleteDownload(dismissedItem.id) },
        onGoToContent = { goToContent(contentIdentity) }
    )

    /**
     * Refreshing the expiry is handed to the view model for this item.
     */
    internal fun showExpiredDialogFor(item: DownloadItem) = dialogHelper.showExpiredDialogFor(
        downloadInfo = item.info,
        refreshExpirationDate = { data.refreshExpirationDate(item) }
    )

    internal fun showExpiredAndCannotConnectDialogFor(item: DownloadItem) = dialogHelper.showExpiredAndCannotConnectDialogFor(
        item = item.info,
        deleteDownload = { data.deleteDownload(item.id) }
    )

    internal fun showSubscriptionInactiveDialog(item: DownloadItem) = dialogHelper.showSubscriptionInactiveDialog(
        item = item.info,
        goToContent = { goToContent(item.identity) },
        deleteDownload = { data.deleteDownload(item.id) }
    )

    /**
     * Only MOVIES navigates, to the movie details page by id; every other type does nothing here.
     */
    private fun goToContent(downloadContentIdentity: ContentIdentity) = when (downloadContentIdentity.type) {
        ContentType.MOVIES -> findNavController().navigate(
            R.id.destinationMovieDetailsPage,
            MovieDetailsPageFragmentArgs(downloadContentIdentity.id).toBundle()
        )

        else -> {}
    }
}
