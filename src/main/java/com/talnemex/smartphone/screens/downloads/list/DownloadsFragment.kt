/*
 * Shows the downloads list: a fragment that draws DownloadScreenState from the view model as a
 * flat list of group headers and download items, and turns view-model events into dialogs, offline
 * playback or navigation. State runs from data.stateHandler.contentFlow into renderState, and
 * events run from data.events into DownloadsActionHandler. User input goes back through
 * data.deleteItemHandler: clicks, long clicks, swipes and the delete action mode. The
 * isNavigationPage argument switches off the toolbar and status bar padding and changes the
 * snackbar offset.
 */
package com.talnemex.smartphone.screens.downloads.list

import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.common.helpers.showExpiredAndCannotConnectDialogFor
import com.talnemex.common.helpers.showExpiredDialogFor
import com.talnemex.common.helpers.showUnavailableForUser
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentDownloadsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.cards.collectEvents
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsPageFragmentArgs
import com.talnemex.smartphone.screens.createDownloadsAdapter
import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.downloads.list.data.isSelected
import com.talnemex.smartphone.util.DeleteActionModeCallback
import com.talnemex.smartphone.util.SwipeItemTouchHelper
import com.talnemex.smartphone.util.setState
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class DownloadsFragment : MvvmDiFragment<FragmentDownloadsBinding, DownloadsViewModel>(
    createViewBinding = FragmentDownloadsBinding::inflate,
    dataClass = DownloadsViewModel::class,
    createViewModel = { DownloadsViewModel(KTP.openRootScope().openSubScope(DownloadsViewModel::class.java)) },
) {
    // Holds no state of its own: each DownloadsAction becomes either a dialog from dialogHelper or
    // a call to one of the lambdas that the fragment supplies in initializeView.
    class DownloadsActionHandler(
        private val dialogHelper: ScreenDialogsHolder,
        private val resources: Resources,
        private val doPlayOffline: (ContentIdentity) -> Unit,
        val doDeleteDownloadItem: (String) -> Unit,
        val goToContent: (ContentIdentity) -> Unit,
        val doRefreshExpirationDate: (DownloadItem) -> Unit,
    ) {
        fun invoke(action: DownloadsAction) {
            when (action) {
                is NotifyIfWiFiUnavailable -> {
                    dialogHelper.notifyIfWiFiUnavailable(
                        resources = resources
                    )
                }
                is ShowUnavailableForUser -> {
                    // The pair's first part is the item whose id gets deleted. The second part is
                    // an optional ContentIdentity; when it is null, the go-to-content choice does
                    // nothing.
                    dialogHelper.showUnavailableForUser(
                        onDeleteItem = { doDeleteDownloadItem(action.itemWithIdentity.first.id) },
                        onGoToContent = { action.itemWithIdentity.second?.let(goToContent) }
                    )
                }
                is ShowExpiredDialog -> {
                    dialogHelper.showExpiredDialogFor(
                        downloadInfo = action.downloadItem.info,
                        refreshExpirationDate = { doRefreshExpirationDate(action.downloadItem) }
                    )
                }
                is ShowExpiredAndCannotConnectDialog -> {
                    dialogHelper.showExpiredAndCannotConnectDialogFor(
                        item = action.downloadItem.info,
                        deleteDownload = {
                            doDeleteDownloadItem(action.downloadItem.id)
                        },
                    )
                }
                is SubscriptionInactiveDialog -> {
                    // An inactive subscription shows the same expired-and-cannot-connect dialog as
                    // the case above, and deleting the download is its only action.
                    dialogHelper.showExpiredAndCannotConnectDialogFor(
                        item = action.downloadItem.info,
                        deleteDownload = {
                            doDeleteDownloadItem(action.downloadItem.id)
                        },
                    )
                }
                is PlayOffline -> {
                    doPlayOffline(action.contentIdentity)
                }
            }
        }
    }

    // This is set in initializeView. An event that reaches it before then throws
    // UninitializedPropertyAccessException.
    lateinit var downloadsActionHandler: DownloadsActionHandler
    private lateinit var dialogHelper: ScreenDialogsHolder

    val args by navArgs<DownloadsFragmentArgs>()

    // This is kept so that renderState can update visibility after the menu exists. It stays null
    // until onCreateOptionsMenu runs, and until then the safe call skips it.
    private var settingsButton: MenuItem? = null

    // A navigation page has neither its own toolbar nor status bar padding.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage

    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    internal fun renderState(state: DownloadScreenState) {
        settingsButton?.setVisible(state.isSettingsButtonVisible)

        // The label shows when every group is empty, and also when there are no groups at all,
        // because all on an empty list is true.
        binding.emptyLabel.isVisible = state.selectionState.groups.all { it.items.isEmpty() }
        swipeItemTouchHelper.setSwipeAllowed(!state.selectionState.isSelectionMode)
        actionModeCallback.setState(view, state.selectionState)
        // Each group becomes its Header followed by its items. For example, groups with 3 items
        // and 1 item give 6 rows: H, 3 items, H, 1 item.
        adapter.showItems(state.selectionState.groups.flatMap { group ->
            listOf<WithId>(Header(group, state.selectionState.isSelectionMode)) + group.items
        })
    }

    override val toolbar: Toolbar get() = binding.toolbarNoAppActionBar

    // This is lazy, so router and data are read only on first use, when initializeView assigns the
    // adapter to the list.
    private val adapter: DiffAdapter by lazy {
        // A header click marks every item of its group with the inverse of the header's current
        // selection: a selected header clears its items, and an unselected one selects them all.
        // markItem toggles a single item.
        createDownloadsAdapter(
            router = router,
            groupViewHolderClickHandler = {
                data.deleteItemHandler.markAll(
                    it.itemsGroup.items.map { it.id },
                    !it.isSelected()
                )
            },
            onClick = { item -> data.onDownloadItemClick(item) },
            markItem = { item, _ -> data.deleteItemHandler.toggle(item.id) },
            onLongClick = { item ->
                val selectionState = data.stateHandler.content?.selectionState
                if (selectionState != null && selectionState.isSelectionAllowed && !selectionState.isSelectionMode) {
                    // This is reached only when content state exists, selection is allowed and
                    // selection mode is not yet active. Returning true consumes the long click,
                    // and false lets it pass on.
                    data.deleteItemHandler.startSelection(item.id)
                    true
                } else false
            }
        ) {
            // This adds a stub view holder for EmptyItem rows, on top of the types that
            // createDownloadsAdapter registers.
            register(
                EmptyItem::class.java,
                R.layout.item_empty,
                defaultMaxRecycledViewCount,
                true,
                { StubViewHolder<EmptyItem>(it) },
                null
            )
        }
    }
    // Closing the action mode stops selection, and its delete button commits the marked items. The
    // lambdas read data only when they are invoked.
    private val actionModeCallback = DeleteActionModeCallback(
        onDestroyActionMode = { data.deleteItemHandler.stopSelection() },
        onDeleteClicked = { data.deleteItemHandler.commit() }
    )
    // A swipe deletes that one item. renderState turns swiping off during selection mode.
    private val swipeItemTouchHelper = SwipeItemTouchHelper {
        data.deleteItemHandler.delete(it)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Log.d(this, "[obs] DownloadsFragment onCreateOptionsMenu")
        inflater.inflate(R.menu.downloads_menu, menu)
        // The first visibility comes from the current state value, because renderState may already
        // have run while settingsButton was still null.
        menu.findItem(R.id.settings).apply {
            setVisible(
                data.stateHandler.pageStateFlow.value.content.isSettingsButtonVisible
            )
            setOnMenuItemClickListener {
                findNavController().navigate(R.id.destinationDownloadSettingsFragment)
                true
            }
        }.also { settingsButton = it }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // This is required for onCreateOptionsMenu to be called, which in turn sets
        // settingsButton.
        setHasOptionsMenu(true)
        binding.list.apply {
            this.adapter = this@DownloadsFragment.adapter
            disableDefaultChangeAnimation()
        }
        binding.toolbarNoAppActionBar.isVisible = !args.isNavigationPage
        // This attaches the swipe-to-delete handling to the list.
        ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(binding.list)
        // This needs the activity, so it is built here and not when the fragment is constructed.
        dialogHelper = ScreenDialogsHolder(requireActivity(), this)
        // Offline playback opens the player overlay with the downloaded content and autoplay. If
        // the fragment has no activity, nothing happens.
        downloadsActionHandler = DownloadsActionHandler(
            dialogHelper = dialogHelper,
            resources = resources,
            doPlayOffline = { contentIdentity ->
                activity?.router?.showPlayerOverlay(
                    PlayerOverlayArguments(
                        PlayerInitialContent.Downloaded(contentIdentity), autoplay = true
                    )
                )
            },
            doDeleteDownloadItem = { data.deleteDownload(it) },
            goToContent = { goToContent(it) },
            doRefreshExpirationDate = { downloadItem -> data.refreshExpirationDate(downloadItem) }
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The page state view follows stateHandler for the view lifecycle, and its action button
        // goes to sign in.
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler,
            actionEvent = { findNavController().navigate(R.id.actionSignIn) }
        )

        with(data.stateHandler.contentFlow) {
            viewScope.launch {
                // Collection stops below STARTED and starts again on return, which re-renders the
                // latest state.
                flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collectLatest {
                    renderState(it)
                }
            }
        }
        // On a non-navigation page the offset is twice the status bar height, so a 24 px status
        // bar gives 48f. Otherwise, or when the activity or height is missing, the offset is 0f.
        data.deleteItemHandler.collectEvents(
            fragment = this,
            isNavigationPage = args.isNavigationPage,
            offsetFromBottomPx = ((activity
                .takeIf { !args.isNavigationPage }?.systemUiHandler?.statusBarHeightPx?.value
                ?: 0).toFloat() * 2),
        )

        with(data.events) {
            viewScope.launch {
                // Events are handled only while RESUMED, so dialogs and navigation are not started
                // while the screen is paused.
                flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    downloadsActionHandler.invoke(it)
                }
            }
        }
    }

    override fun onPause() {
        // This ends any open selection action mode before the fragment pauses.
        actionModeCallback.finishActionMode()
        super.onPause()
    }

    internal fun goToContent(contentIdentity: ContentIdentity) {
        // Only movies have a destination. Other content types are ignored, so going to their
        // content does nothing.
        when (contentIdentity.type) {
            ContentType.MOVIES -> findNavController().navigate(R.id.destinationMovieDetailsPage, MovieDetailsPageFragmentArgs(contentIdentity.id).toBundle())
            else -> {}
        }
    }
}
