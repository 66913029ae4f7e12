/*
 * Shows a series details page whose season block is a Compose view inside a view-binding layout.
 * The block has a header row with a season selector and a horizontal row of episode cards. Picking
 * a season requests a scroll to that season's first item, and scrolling by hand moves the selected
 * season to match the first visible item. Once the view lifecycle exists, the page state view is
 * bound, a state collector is started and the Compose content is set. On each start, the
 * destination is registered with the episode and series identities.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.lifecycle.Lifecycle
import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.features.contentDetails.series.SeriesDetailsViewModel
import com.talnemex.smartphone.R
import com.talnemex.smartphone.composable.widgets.NumbersSelectRow
import com.talnemex.smartphone.databinding.ItemSeasonBlockBinding
import com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment
import com.talnemex.smartphone.screens.downloads.series.DownloadSeriesFragmentArgs
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.launch

class SeriesDetailsPageFragment : VodContentDetailsFragment<ItemSeasonBlockBinding, SeriesDetailsViewModel>(
    ItemSeasonBlockBinding::inflate,
    SeriesDetailsViewModel::class,
    SeriesDetailsViewModelFactory
) {
    override val isDescriptionCollapsible: Boolean
        get() = true

    @Composable
    internal fun SeasonsBlock(
        list: ImmutableList<SeasonItem>,
        nextEpisodeId: String?,
        cardWidth: Dp
    ) {
        val seasons = list.map { it.number }
        // Remembered per list instance, so a new list replaces the derived episode state and with
        // it the selected-index state keyed on it below.
        val allEpisodesState = remember(list) { derivedStateOf(SeasonsBlockAllEpisodes(list)) }
        // Keyed by nextEpisodeId and the episode-list state, so a new list instance rebuilds it.
        // derivedStateOf tracks the read of allEpisodes.
        val selectedEpisodeIndexState = remember(allEpisodesState, nextEpisodeId) {
            derivedStateOf(SeasonsBlockSelectedIndex(allEpisodesState, nextEpisodeId))
        }
        // Starts at 0, the first entry in seasonsRanges, and is later set only to indices into
        // seasonsRanges.
        var selectedNumber by remember { mutableIntStateOf(0) }
        // Non-null while a selector tap is being handled; the visible-item sync below is skipped
        // until it returns to null.
        var scrollRequest by remember { mutableStateOf<Int?>(null) }
        val seasonsRanges by remember(list) {
            derivedStateOf(SeasonsBlockRanges(list))
        }
        val coroutineScope = rememberCoroutineScope()

        val listState = rememberLazyListState()

        val isDragged = listState.interactionSource.collectIsDraggedAsState().value
        var wasDragged by remember { mutableStateOf(false) }
        if (isDragged) wasDragged = true

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable { routeToDownloadsPage() }.padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = getString(R.string.seasons),
                    style = MaterialTheme.typography.subtitle1,
                    modifier = Modifier.padding(end = 8.dp)
                )
                NumbersSelectRow(
                    seasons,
                    selectedNumber,
                    { scrollRequest = it }
                )
            }
            Spacer(Modifier.height(16.dp))
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The row's items come from allEpisodesState, and their indices are what
                // seasonsRanges and firstVisibleItemIndex refer to.
                SeasonEpisodesRow(allEpisodesState, cardWidth, this@SeriesDetailsPageFragment)(this)
            }
        }

        // Keyed by the derived index value rather than the state object, so the effect restarts
        // whenever the selected episode index changes, for example after nextEpisodeId changes.
        LaunchedEffect(selectedEpisodeIndexState.value) {
            SelectedEpisodeScrollEffect(listState, selectedEpisodeIndexState)(this)
        }
        LaunchedEffect(scrollRequest) {
            // A null request, including the reset made after each scroll, does nothing.
            val seasonIndex = scrollRequest ?: return@LaunchedEffect
            wasDragged = false
            selectedNumber = seasonIndex
            // Launched outside this effect so that clearing the request doesn't cancel the scroll.
            coroutineScope.launch {
                // Each range holds a season's item indices, so with ranges [0..4, 5..9] a request
                // of 1 scrolls to item 5. An out-of-range index skips the scroll, but the request
                // is still cleared.
                seasonsRanges.getOrNull(seasonIndex)?.let { listState.animateScrollToItem(it.first) }
                // Cleared only after the animation, so the scroll's own visible-index changes
                // cannot overwrite the season the user picked.
                scrollRequest = null
            }
        }

        // Keeps the selected season in sync with the visible episodes while no scroll is requested.
        LaunchedEffect(listState.firstVisibleItemIndex) {
            if (scrollRequest == null) {
                // With ranges [0..4, 5..9] and item 7 first visible, this yields 1. If no range
                // contains the item, it yields -1 and the selection stays as it was.
                val seasonIndex = seasonsRanges.indexOfFirst { listState.firstVisibleItemIndex in it }
                if (seasonIndex >= 0) selectedNumber = seasonIndex
            }
        }
    }

    override fun initializeView(savedState: Bundle?) {
        super.initializeView(savedState)
        // The season block is made visible here, and its Compose content is set later in
        // onViewLifecycleCreated.
        binding.seasonBlock.isVisible = true
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Bound to viewLifecycleOwner, so the binding follows the view and not the fragment.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // Runs in viewScope and passes RESUMED together with this fragment to the collector.
            SeriesStateCollector(data.stateHandler.contentFlow, this@SeriesDetailsPageFragment, Lifecycle.State.RESUMED, this@SeriesDetailsPageFragment).run()
        }
        binding.seasonBlock.setContent {
            MdcTheme {
                SeriesSeasonsContent(this@SeriesDetailsPageFragment)
            }
        }
    }

    /**
     * Ignores the download state and availability and always opens the series downloads screen.
     */
    override fun onDownloadClick(state: DownloadState, availability: WatchAvailabilityState?) {
        routeToDownloadsPage()
    }

    private fun routeToDownloadsPage() {
        // Navigates only once content with an item id has loaded. Otherwise the tap does nothing.
        data.stateHandler.content?.item?.id?.let { id ->
            router.mainNavController.navigate(R.id.destinationDownloadSeriesFragment, DownloadSeriesFragmentArgs(id).toBundle())
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this page registers it again.
        registerCurrentDestination()
    }

    internal fun registerCurrentDestination() {
        // Registers nothing before content has loaded. The list holds every episode identity
        // followed by the series identity itself.
        data.stateHandler.content?.let { seriesDetailsScreenState ->
            activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
                R.id.destinationSeriesDetailsPage, seriesDetailsScreenState.item.episodes.map { it.identity } + seriesDetailsScreenState.identity
            )
        }
    }
}
