/*
 * Shows the downloaded episodes of one series, grouped by season, as a Compose screen inside a
 * fragment. The view model is built per fragment from the seriesId navigation argument in a sub
 * scope of the root scope. Screen makes the view model collect while the view is resumed, observes
 * its lastState, tells the activity's destination watcher which content is on screen, and draws
 * DownloadSeries inside CustomDialog. DownloadSeries draws the season selector, the episode grid,
 * the download button and any overlay. It also turns the view model's one-shot actions into
 * navigation, dialogs or the player overlay. Subscription dialogs reach the screen through
 * dialogState, which onViewLifecycleCreated keeps updated.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.helpers.notifyIfWiFiUnavailable
import com.talnemex.common.helpers.showUnavailableForUser
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.LocalNavigationBarHeightDp
import com.talnemex.common.composable.carditem.CardItemComposable
import com.talnemex.smartphone.R
import com.talnemex.smartphone.composable.primitives.DownloadStateIcon
import com.talnemex.smartphone.composable.widgets.BottomSheet
import com.talnemex.smartphone.composable.widgets.FloatingButton
import com.talnemex.smartphone.composable.widgets.NumbersSelectRow
import com.talnemex.smartphone.features.cards.getSpanCount
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.CustomAlertDialog
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.personal.account.AccountFragmentDirections
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Also acts as the subscription screen: subscribeHandler hands the view model to the
 * ISubscribeFragment side, and collectSubscribeFlows feeds dialogs back into dialogState.
 */
class DownloadSeriesFragment :
    ComposeFragment<DownloadSeriesViewModel>(
        dataClass = DownloadSeriesViewModel::class,
        dataFactory = { bundle ->
            val seriesId = DownloadSeriesFragmentArgs.fromBundle(bundle).seriesId
            DownloadSeriesViewModel(
                KTP.openRootScope()
                    .openSubScope(DownloadSeriesViewModel::class.java),
                seriesId
            )
        }
    ),
    ISubscribeFragment {

    // Dialog coming from the subscribe flows; null means no dialog, and Screen passes the value to
    // CustomDialog on every recomposition.
    private val dialogState = mutableStateOf<DialogUiState?>(null)
    // Assigned in initializeView; the action handlers in DownloadSeries read it, and reading it
    // before assignment throws UninitializedPropertyAccessException.
    private lateinit var dialogsHolder: ScreenDialogsHolder

    // Draws one season's episodes as a grid with a fixed column count taken from the integer
    // resource for horizontal cards. Card and icon clicks go straight to the view model.
    @Composable
    fun EpisodesList(
        downloadsSeason: DownloadsSeason,
        listState: LazyGridState,
        contentPadding: PaddingValues
    ) {
        val spanCount = integerResource(CardLayoutType.HORIZONTAL.getSpanCount())
        val itemPadding = dimensionResource(R.dimen.item_padding)
        LazyVerticalGrid(
            columns = GridCells.Fixed(spanCount),
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(itemPadding),
            horizontalArrangement = Arrangement.spacedBy(itemPadding)
        ) {
            // Items are addressed by index, so each cell reads the episode at that position of the
            // current list.
            items(downloadsSeason.episodes.size) { index ->
                val download = downloadsSeason.episodes[index]
                // Groups the card's composition by download id, so remembered card state follows
                // the episode and not its position.
                key(download.id) {
                    CardItemComposable(
                        download.toCardItem(),
                        false,
                        modifier = Modifier.fillMaxSize(),
                        bottomEndContent = { modifier ->
                            EpisodeNumberOnCard(number = download.episode.episodeNumber, modifier = modifier)
                        },
                        topEndContent = { modifier ->
                            when {
                                // Episodes that cannot be downloaded get no top-end icon; the
                                // others get a 20 dp state icon whose click goes to
                                // onDownloadStatusClick.
                                !download.episode.downloadable -> Unit
                                else -> DownloadStateIcon(
                                    download.downloadInfo,
                                    { data.onDownloadStatusClick(download) },
                                    modifier.size(20.dp)
                                )
                            }
                        },
                        onCardClick = { data.onCardClicked(download) },
                    )
                }
            }
        }
    }

    // Clip and background come before the caller's modifier, so they cover the outer bounds;
    // wrapContentSize and sizeIn then keep the badge at least 28 by 28 dp, which keeps a one-digit
    // number in a circle.
    @Composable
    private fun EpisodeNumberOnCard(number: Int, modifier: Modifier = Modifier) {
        Box(
            modifier = Modifier
                .clip(shape = CircleShape)
                .background(color = Color.Black.copy(alpha = .5f))
                .then(modifier)
                .wrapContentSize()
                .sizeIn(minWidth = 28.dp, minHeight = 28.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = number.toString(),
                modifier = Modifier.padding(dimensionResource(R.dimen.margin_micro)),
                color = Color.White,
                style = MaterialTheme.typography.body1
            )
        }
    }

    // Draws nothing while the state, its seasons or the season list is missing or empty.
    // selectedSeason is used as a list index, so it must lie in 0 until seasons.size, or
    // seasons[selectedSeason] throws.
    @Composable
    fun DownloadSeries(state: DownloadSeriesScreenState?) {
        val content = state ?: return
        val seasons = content.seasons ?: return
        if (seasons.isEmpty()) return
        val numbers = seasons.map { it.number }
        val selectedSeason = content.selectedSeason
        // Recomputed only when the season list or the selected index changes, because both are
        // keys of remember.
        val season by remember(seasons, selectedSeason) {
            derivedStateOf { seasons[selectedSeason] }
        }
        // Stays 0 until the floating button reports its height; the grid's bottom padding reads
        // it.
        var fabHeightDp by remember { mutableStateOf(0.dp) }
        val coroutineScope = rememberCoroutineScope()
        // Starts once, on the first composition that gets past the early returns above. The
        // collector runs in the composition's scope, so it stops when DownloadSeries leaves the
        // composition.
        LaunchedEffect(Unit) {
            coroutineScope.launch {
                data.eventActions.collect { action ->
                    when (action) {
                        is DownloadSeriesViewModel.Action.NeedPurchase -> {
                            // A purchase request goes back to the view model's payment handling,
                            // along with the item to buy.
                            data.resolvePaymentAction(
                                purchasable = action.purchase
                            )
                        }

                        DownloadSeriesViewModel.Action.NeedAuthorize -> {
                            // Sign-in is needed, so this navigates to the account sign-in
                            // destination.
                            findNavController().navigate(
                                AccountFragmentDirections.actionSignIn()
                            )
                        }

                        is DownloadSeriesViewModel.Action.NotifyIfWiFiUnavailable -> {
                            // Needs dialogsHolder, which is set in initializeView.
                            dialogsHolder.notifyIfWiFiUnavailable(resources)
                        }

                        is DownloadSeriesViewModel.Action.ShowUnavailableForUser -> {
                            // The dialog's delete option removes that episode through the view
                            // model.
                            dialogsHolder.showUnavailableForUser(
                                onDeleteItem = { data.deleteEpisode(action.episodeId) }
                            )
                        }

                        is DownloadSeriesViewModel.Action.PlayOfflineAction -> {
                            (activity as? MainActivity)?.run {
                                // Plays the downloaded copy. This happens only when the activity
                                // is a MainActivity with a router; otherwise the action is
                                // dropped.
                                router?.showPlayerOverlay(
                                    playerArguments = PlayerOverlayArguments(
                                        initialContent = PlayerInitialContent.Downloaded(action.contentIdentity),
                                        autoplay = true
                                    )
                                )
                            }
                        }

                        is DownloadSeriesViewModel.Action.PlayOnlineAction -> {
                            (activity as? MainActivity)?.run {
                                // Same as the offline case, but the player starts from the content
                                // identity, not from the downloaded copy.
                                router?.showPlayerOverlay(
                                    playerArguments = PlayerOverlayArguments(
                                        initialContent = PlayerInitialContent.ByContentIdentity(action.contentIdentity),
                                        autoplay = true
                                    )
                                )
                            }
                        }
                        // Idle needs no work.
                        DownloadSeriesViewModel.Action.Idle -> {}
                    }
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
        ) {
            // A tap only tells the view model; the new selection comes back through lastState on
            // the next state.
            NumbersSelectRow(
                numbers = numbers,
                selectedNumber = selectedSeason,
                onClick = { data.onSeasonSelected(it) }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // One scroll state per season id, so each season keeps its own scroll position when
            // the user switches seasons. The map is built once, from the seasons of the first
            // composition, and seasons that appear later get their state added on first display.
            val listStates = remember {
                seasons.associate { one ->
                    one.id to LazyGridState()
                }.toMutableMap()
            }
            // getOrPut adds a scroll state for a season id that was not in the first composition's
            // map.
            EpisodesList(
                downloadsSeason = season,
                listState = listStates.getOrPut(season.id) { LazyGridState() },
                // Leave room for the floating button once it is measured, otherwise for the navigation bar
                contentPadding = PaddingValues(
                    bottom = (if (fabHeightDp > 0.dp) fabHeightDp else LocalNavigationBarHeightDp.current)
                        .plus(dimensionResource(id = R.dimen.margin_default))
                )
            )
        }
        // The button shows only while the season has episodes to download. Hiding it does not
        // reset fabHeightDp, so a measured 56 dp keeps the bottom padding at 56 dp plus
        // margin_default.
        if (season.hasEpisodesToDownload) {
            FloatingButton(
                text = getString(R.string.download_season_number, season.number),
                icon = R.drawable.ic_icon_download,
                onClick = { data.onDownloadSeasonClick(season) },
                onHeightMeasured = { fabHeightDp = it }
            )
        }
        // An ActionsList overlay opens a bottom sheet whose close goes to onDialogDismissed, and
        // an Alert overlay opens its dialog. Null and any other overlay kind draw nothing.
        when (val currentOverlay = content.overlay) {
            null -> {}
            is DownloadSeriesOverlayState.ActionsList -> {
                BottomSheet(
                    actions = currentOverlay.bottomBar.actions,
                    contentPadding = PaddingValues(bottom = LocalNavigationBarHeightDp.current),
                    onClose = { data.onDialogDismissed() }
                )
            }

            is DownloadSeriesOverlayState.Alert -> {
                CustomAlertDialog(currentOverlay.dialog)
            }

            else -> {}
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Set again on each recomposition of Screen.
        stateToolbarTitle.value = getString(R.string.seasons)
        LaunchedEffect(Unit) {
            viewScope.launch {
                // startCollecting gets a scope that is cancelled when the view drops below RESUMED
                // and restarted on the next resume.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    data.startCollecting(this)
                }
            }
        }
        // Starts as null, so DownloadSeries draws nothing until the view model emits its first
        // state.
        val state = data.lastState.collectAsState(initial = null)
        val seasonsContentId by remember(state.value) {
            derivedStateOf {
                // Flattens the identities of every episode in every season, in season order. With
                // no state or no seasons the list is empty.
                state.value?.seasons?.flatMap { season ->
                    season.episodes.map { it.identity }
                } ?: listOf()
            }
        }
        // Runs again whenever the identity list changes. It registers this destination with those
        // identities plus the series identity, so with no seasons only the series is registered.
        LaunchedEffect(seasonsContentId) {
            (activity as? MainActivity)
                ?.playerContentDestinationsWatcher
                ?.registerCurrentDestinationWithContent(
                    R.id.destinationDownloadSeriesFragment,
                    seasonsContentId + ContentIdentity.series(data.seriesId)
                )

        }
        // The subscription dialog from dialogState wraps the screen content.
        CustomDialog(dialogState.value) { DownloadSeries(state = state.value) }
    }

    override fun initializeView(args: Bundle?) {
        super.initializeView(args)
        // The holder is tied to the hosting activity and to this fragment's lifecycle.
        dialogsHolder = ScreenDialogsHolder(
            context = requireActivity(),
            lifecycleOwner = this
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Each dialog state from the subscribe flows, including null, is written to dialogState,
        // which recomposes Screen.
        collectSubscribeFlows(
            { dialogState.value = it }
        )
    }

    // The view model itself serves as the subscribe handler, so subscription calls reach the same
    // object that drives the screen.
    override val subscribeHandler: ISubscribeHandler get() = data
}
