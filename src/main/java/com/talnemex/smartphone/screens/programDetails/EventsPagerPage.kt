/*
 * Renders one page of a horizontal pager as a vertical list of program events. The page index
 * selects an entry in pages, and that entry's event list fills the list. Each row is drawn by the
 * fragment's EventRow and is highlighted when its id matches currentEvent. Notification clicks go
 * to the fragment's data. Row clicks go through the main navigation controller. The class keeps
 * the enclosing ColumnScope so it can be called once per page from a pager.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavOptions
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding

@ExperimentalPagerApi
class EventsPagerPage(
    private val columnScope: ColumnScope,
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val fragment: ProgramDetailsFragment,
    private val currentEvent: ProgramEventItem
){
    @ExperimentalFoundationApi
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int,
    ) {
        // The stored ColumnScope is what allows align here; bottom padding adds 70dp to the shared
        // lazy-column bottom padding.
        LazyColumn(
            modifier = with(columnScope) { Modifier.fillMaxSize().align(Alignment.Start) },
            contentPadding = PaddingValues(bottom = 70.dp + lazyColumnBottomContentPadding())
        ) {
            // page must be a valid index into pages, or this lookup throws.
            val pageItems = pages[page].second
            // Rows are keyed by event id so their state follows the event when the list changes;
            // Compose requires these keys to be unique within the list.
            items(
                items = pageItems,
                key = { it.id },
            ) { event ->
                val mainNavController = LocalRouter.current.mainNavController
                // A row click opens program details for the clicked event on the same channel,
                // popping the existing details entry inclusively so detail screens replace each
                // other instead of stacking.
                fragment.EventRow(
                    isSelected = event.id == currentEvent.id,
                    event = event,
                    onTriggerNotification = { fragment.data.onEventIconClick(event) },
                    onClick = {
                        mainNavController.navigate(
                            R.id.destinationProgramDetailsFragment,
                            ProgramDetailsFragmentArgs(it.id, fragment.data.channelId).toBundle(),
                            NavOptions.Builder()
                                .setPopUpTo(R.id.destinationProgramDetailsFragment, true, false)
                                .build()
                        ) }
                )
            }
        }
    }
}
