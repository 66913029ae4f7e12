/*
 * Shows one programme event in Compose: its header, description, actors and a tab pager of the
 * programme's other events. Screen starts the side effects first: a navigation collector, the
 * channel-details hook and loading of the page state. It then draws nothing until the state
 * handler's content flow emits. EventRow, ProgramDescription and Actors are member composables, so
 * they read formatters and click handlers from the fragment's view model `data`. They pass the
 * fragment itself into the helper builders they call.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.talnemex.common.content.base.Person
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.programs.ProgramDetailsViewModel
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.channelDetails.ProgramEventActionIcon
import com.talnemex.smartphone.screens.common.navController
import com.talnemex.smartphone.util.toAnnotatedString
import kotlinx.collections.immutable.ImmutableList

/**
 * Labels a pager tab by event type: only FUTURE gets the future_event string, and every other
 * type, FUTURE_WITH_REMINDER included, gets available_records.
 */
@Composable
fun EventType.toTabName(): String = if (this == EventType.FUTURE) {
    stringResource(R.string.future_event)
} else stringResource(R.string.available_records)

/**
 * Programme details: the event with its description and actors, then tabs of the programme's
 * recorded and coming events. Tapping an event opens its own details in place of this one.
 */
class ProgramDetailsFragment : ComposeFragment<ProgramDetailsViewModel>(
    ProgramDetailsViewModel::class,
    ProgramDetailsViewModelFactory
) {

    @OptIn(ExperimentalPagerApi::class, ExperimentalFoundationApi::class)
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Starts as null, so the effect below runs once before any navigation event arrives.
        val eventToNavigate = data.eventNavigateToEvent.collectAsState(null)
        // Keyed on the collected value, so each new event restarts the effect and hands the state
        // holder and view model to navigateToEvent.
        LaunchedEffect(eventToNavigate.value) { navigateToEvent(eventToNavigate, data) }
        // Keyed on Unit, so this runs once each time Screen enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { navController.navigateToChannelDetails(viewLifecycleOwner, data) }
        // Screen is composed only while resumed, so the page loads while the screen is shown.
        LaunchedEffect(Unit) { data.stateHandler.collectStateIfNeeded() }

        // Returns before any layout while the content flow has not yet emitted, so the screen
        // stays blank until the first state.
        val state = data.stateHandler.contentFlow.collectAsState(null).value ?: return
        // Reassigned on every recomposition, so the toolbar title follows the event currently
        // shown.
        stateToolbarTitle.value = state.programEvent.info.name
        val pages = state.pages
        // Remembered across recompositions, so the selected page survives content updates; the tab
        // row, indicator and pager all read this one state.
        val pagerState = rememberPagerState()
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier.fillMaxSize()) {
            ProgramDetailsContent(state, false, dimensionResource(R.dimen.margin_default))
            if (pages.isNotEmpty()) {
                // The guard above makes pages.size - 1 at least 0. The clamp keeps the tab index
                // valid if the pager's page is past a shorter list: with pages.size 1 and
                // currentPage 1, the selected tab is 0.
                TabRow(
                    selectedTabIndex = pagerState.currentPage.coerceAtMost(pages.size - 1),
                    backgroundColor = MaterialTheme.colors.surface,
                    indicator = { EventsPagerIndicator(pagerState)(it) }
                ) {
                    // Builds the tabs from the page list and the shared pager state and scope,
                    // then invokes the returned composable.
                    EventsPagerTabs(pages, pagerState, scope)()
                }
                // weight(1f) gives the pager all height left under the header and tabs inside the
                // Column.
                HorizontalPager(count = pages.size, state = pagerState, modifier = Modifier.weight(1f)) { page ->
                    EventsPagerPage(this@Column, pages, this@ProgramDetailsFragment, state.programEvent.info)(this, page)
                }
            }
        }
    }

    /**
     * One event of the programme: its time and name, and the reminder or catch-up icon.
     */
    @Composable
    fun EventRow(
        isSelected: Boolean,
        event: ProgramEventItem,
        onTriggerNotification: () -> Unit,
        onClick: (ProgramEventItem) -> Unit,
    ) {
        // A selected row shows both its time and its name in the primary colour; other rows use
        // onSurface.
        val color = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
        // The whole row is clickable and reports this event to onClick; the trailing icon has its
        // own separate click handler.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = EventRowProgramClick(onClick, event))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Start time goes through the view model's programDateTimeFormat, which differs from
            // the eventDateFormat used in ProgramDescription.
            Text(
                text = data.programDateTimeFormat.format(event.startAt),
                color = color,
                style = MaterialTheme.typography.body2
            )
            Spacer(modifier = Modifier.size(8.dp))
            // weight(1f) lets the name take the width between time and icon, keeping the icon at
            // the row's end.
            Text(
                text = event.name,
                modifier = Modifier.weight(1f),
                color = color,
                style = MaterialTheme.typography.body2
            )
            // Each tap builds the icon handler from onTriggerNotification and invokes it at once.
            ProgramEventActionIcon(event = event, onClick = { EventRowIconClick(onTriggerNotification)() })
        }
    }

    /**
     * The event's name, time, description and detail lines; a coming event also gets its
     * reminder button.
     */
    @Composable
    fun ProgramDescription(
        item: WatchAvailabilityState?,
        description: ProgramEventItem,
        modifier: Modifier,
        defaultPadding: Dp,
        descriptionBlocks: List<Pair<String, String>>,
        isScrolled: Boolean,
    ) {
        Column(modifier = modifier) {
            Text(text = description.name, style = MaterialTheme.typography.h6)
            Text(
                text = data.eventDateFormat.format(description.startAt),
                style = MaterialTheme.typography.body2,
                modifier = Modifier.padding(vertical = 4.dp)
            )
            // Both coming types get the button, and a tap sends the event to the view model's
            // onEventIconClick. isScrolled is passed on to the button content.
            if (description.type == EventType.FUTURE || description.type == EventType.FUTURE_WITH_REMINDER) {
                Button(onClick = { data.onEventIconClick(description) }) {
                    RemindButtonContent(isScrolled, description)
                }
            }
            // Keyed on the HTML, so the annotated-string conversion reruns only when the
            // description text changes.
            Text(
                text = remember(description.descriptionHtml) { description.descriptionHtml.toAnnotatedString() },
                style = MaterialTheme.typography.body2,
                modifier = Modifier.padding(vertical = defaultPadding / 2)
            )
            // Each pair becomes one caption line, e.g. ("Genre", "Drama") renders as "Genre:
            // Drama", in list order.
            descriptionBlocks.forEach { (title, value) ->
                Text(text = "$title: $value", style = MaterialTheme.typography.caption)
            }
        }
    }

    /**
     * One row of actor cards; nothing when the programme names none.
     */
    @Composable
    fun Actors(actors: ImmutableList<Person>) {
        // Returns before the list state is remembered, so no actor row or scroll state exists for
        // an empty list.
        if (actors.isEmpty()) return
        val marginDefault = dimensionResource(R.dimen.margin_default)
        val rowState = rememberLazyListState()
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            // Passes the constraint scope to the actor content, with the default margin, the
            // remembered row state and this fragment.
            ProgramDetailsActorsBoxContent(marginDefault, rowState, this@ProgramDetailsFragment, actors)(this)
        }
    }
}
