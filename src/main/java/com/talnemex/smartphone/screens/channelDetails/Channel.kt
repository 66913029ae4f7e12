/*
 * Renders a channel's detail screen: a header with logo, name, favourite switch, availability
 * warning and description, above a program guide made of scrollable day tabs and a lazy list of
 * events grouped by day. Channel passes ChannelHeader and Epg into ContentWithNestedViews. Epg
 * builds a map from each day to its span of list rows, and that map ties three things together:
 * the tab chosen from the rows on screen, the jump made when a tab is tapped (scrollToTab), and
 * the request for unloaded days written into epgDaysFlow (loadDaysIfNeeded). EventsList emits, for
 * every day, a sticky heading followed by its events or one placeholder row, and Epg's row
 * arithmetic depends on that order. Event reads the time format that EventsList provides through a
 * composition local, so it must be composed inside that provider.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.channels.ChannelDetailsInfoItem
import com.talnemex.common.content.channels.ChannelDetailsViewModel
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DayScrollInfo
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.helpers.time.UiDateHelper
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.common.ui.watchAvailability.WatchAvailabilityWarning
import com.talnemex.common.utils.onBackgroundDisabled
import com.talnemex.common.utils.onBackgroundHigh
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.common.utils.onSurfaceDisabled
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.LocalIsLightTheme
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.util.composables.ContentWithNestedViews
import com.talnemex.smartphone.util.composables.FavoriteSwitch
import com.talnemex.smartphone.util.composables.WatchAvailabilityButtonHandler
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import com.talnemex.smartphone.util.toAnnotatedString
import java.text.DateFormat
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Gradient stops for the loading shimmer: two dense grey ends with a faint band between them,
 * which EventPlaceHolder slides diagonally across its bars.
 */
private val ShimmerColorShades = listOf(
    Color.LightGray.copy(0.9f),
    Color.LightGray.copy(0.2f),
    Color.LightGray.copy(0.9f)
)

/**
 * Time format for event start times. EventsList provides it, and reading it with no provider above
 * throws, so Event can only be composed under such a provider.
 */
private val LocalDateFormatProvider =
    staticCompositionLocalOf<DateFormat> { error("No DateFormat found") }

/**
 * Enter animation for the expandable texts in Event and ChannelDescription; with no provider
 * above, they expand vertically.
 */
private val LocalEnterTransitionProvider =
    staticCompositionLocalOf<EnterTransition> { expandVertically() }

/**
 * Matching exit animation, shrinking vertically unless an ancestor provides another one.
 */
private val LocalExitTransitionProvider =
    staticCompositionLocalOf<ExitTransition> { shrinkVertically() }

// UI for channel details: header and program guide
@Composable
fun Channel(
    data: ChannelDetailsViewModel,
    onDescriptionClick: () -> Unit
) {
    // The overlay player's state decides below whether the preview is shown and whether playback
    // starts at once.
    val state by LocalActivity.current.overlayPlayerState.collectAsState()
    val minimizableState = state.minimizableState

    val router = LocalRouter.current
    val mainNavController = router.mainNavController
    val checkAgeRestriction: Boolean = false

    // The preview counts as hidden while the player is hidden, in transition or collapsed; any
    // other state shows it.
    val isMinimized = minimizableState is MinimizableState.Hidden ||
            minimizableState is MinimizableState.Shown.Transition ||
            minimizableState is MinimizableState.Shown.Collapsed
    // Playback starts at once when the view model asks for it or when the overlay player is
    // hidden.
    val autoplay = data.autoplay || minimizableState is MinimizableState.Hidden

    // True while the channel's guide has any days. It starts as true, so the header begins
    // collapsed until Content first composes and sets it.
    var isEpgExist by remember { mutableStateOf(true) }

    ContentWithNestedViews(
        data = data,
        stateHandler = data.stateHandler,
        startPlayingContentImmediatelyIfReady = autoplay,
        isPreviewVisible = !isMinimized,
        Description = { channelState, _ ->
            ChannelHeader(
                details = channelState.channelDetails.info,
                isCollapsed = isEpgExist,
                isFavorite = channelState.channelDetails.isFavorite ?: false,
                availability = channelState.availability,
                onFavoriteClick = { data.toggleBookmark(channelState.channelDetails) }
            )
        },
        onDescriptionClick = {
            if (isEpgExist) {
                // Description taps are forwarded only while a guide exists; without one the header
                // already shows its description, because it is not collapsed.
                onDescriptionClick()
            }
        },
        Content = {
            isEpgExist = it.channelDetails.eventsByDayList.isNotEmpty()
            val eventsByDayList =
                remember(it.channelDetails.eventsByDayList) { it.channelDetails.eventsByDayList.toMutableStateList() }
            Epg(
                eventsByDayList = eventsByDayList,
                onEventIconClick = ProgramEventReminderAction(data, mainNavController, it),
                onEventMoreClick = ProgramEventOpenAction(mainNavController, it),
                epgDaysFlow = data.epgDaysFlow,
                description = it.channelDetails.info.descriptionHtml
            )
        }
    )
}

/**
 * Shows one scrollable tab per day, with the indicator under selectedTab, which must be a valid
 * index into days (Epg clamps it). Tapping the tab that is already selected does nothing; any
 * other tab reports its index through onTabClick.
 */
@Composable
internal fun DayTabs(
    days: SnapshotStateList<Day>,
    selectedTab: Int,
    onTabClick: (Int) -> Unit
) {
    // Measured size of the whole row in pixels. Its height is zero until the first layout, then
    // every tab is given that height, so all tabs match the tallest one.
    var tabRowSize by remember { mutableStateOf(IntSize.Zero) }

    ScrollableTabRow(
        selectedTabIndex = selectedTab,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onSizeChanged {
                tabRowSize = it
            }
            .zIndex(1f),
        backgroundColor = MaterialTheme.colors.background,
        contentColor = MaterialTheme.colors.onSurfaceHigh,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                color = MaterialTheme.colors.primary
            )
        },
        tabs = {
            days.forEachIndexed { index, day ->
                key(day) {
                    // Keyed by the day, so a tab keeps its composition state when days change
                    // position in the list.
                    DayTab(
                        text = day.getTitle(),
                        isSelected = selectedTab == index,
                        height = tabRowSize.height,
                        onClick = {
                            if (selectedTab != index) {
                                onTabClick(index)
                            }
                        }
                    )
                }
            }
        }
    )
}

// list of events for specific channel
@Composable
internal fun Epg(
    eventsByDayList: SnapshotStateList<EventsByDay>,
    onEventIconClick: (ProgramEventItem) -> Unit,
    onEventMoreClick: (ProgramEventItem) -> Unit,
    epgDaysFlow: MutableStateFlow<DaysRange>,
    description: String
) {
    // When no day has loaded events, the channel description is shown in place of the guide. An
    // empty list also takes this branch, because all is true on an empty list.
    if (eventsByDayList.all { it.events == EventsByDay.isNotLoaded }) {
        Text(
            text = remember(description) { description.toAnnotatedString() },
            color = MaterialTheme.colors.onBackgroundMedium,
            style = MaterialTheme.typography.body2,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default))
        )
    } else {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val listState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()

            // Starts on today's tab. If no day is today, indexOfFirst gives -1, and the call to
            // DayTabs below clamps that to the first tab.
            val selectedTab = remember {
                mutableIntStateOf(eventsByDayList.indexOfFirst { it.day.isToday() })
            }

            val offlineState = OfflineModeManager.offlineStateFlow()
            // Going offline or coming back online restarts both loading effects below, because
            // isOffline is one of their keys.
            val isOffline by offlineState.collectAsState()
            // Maps each day index to the span of LazyColumn rows it takes: one sticky heading plus
            // its events, or plus a single placeholder row when events are null, matching what
            // EventsList emits. Example: a first day with three events gets rows 0..3, with the
            // heading at 0, and an unloaded second day gets rows 4..5.
            val dayIndexToScrollInfo = remember(eventsByDayList) {
                var offset = 0
                val data = linkedMapOf<Int, DayScrollInfo>()
                eventsByDayList.forEachIndexed { index, item ->
                    val events = item.events
                    // For today, the target is the last event that is not in the future, which is
                    // the one running now. If every event is still to come, indexOfLast gives -1
                    // and the target becomes the heading row itself. Every other day opens at its
                    // first event.
                    val todayEventsIndex = when {
                        item.day.isToday() && events != null ->
                            events.indexOfLast { event ->
                                !event.isFuture
                            }

                        else -> 0
                    }
                    // Worked example: today at offset 0 with events [past, current, future] gives
                    // todayEventsIndex 1 and indexToScroll 0 + 1 + 1 = 2, the row of the current
                    // event.
                    data[index] = DayScrollInfo(
                        eventIndexesRange = offset until offset + (events?.size
                            ?: 1) + 1, // +1 for item above the first event to pin the day
                        indexToScroll = offset + todayEventsIndex + 1
                    )
                    offset += (events?.size ?: 1) + 1 // +1 for item above the first event to pin the day
                }
                return@remember data
            }

            // The list opens at the selected day: today, at its current programme.
            LaunchedEffect(Unit) { scrollToSelectedTab(listState, selectedTab, dayIndexToScrollInfo) }

            // First runs a load check for the rows on screen. It then keeps the selected tab in
            // step with the list: the tab becomes the day of the first visible row that maps to a
            // day.
            LaunchedEffect(dayIndexToScrollInfo, isOffline) {
                with(listState) {
                    loadDaysIfNeeded(
                        state = listState,
                        dayIndexToScrollInfo = dayIndexToScrollInfo,
                        eventsByDayList = eventsByDayList,
                        epgDaysFlow = epgDaysFlow,
                        isOffline = isOffline
                    )
                    launch {
                        // snapshotFlow emits only when the list of day indexes differs from the
                        // previous one. Rows that map to no day give null and are skipped by
                        // firstNotNullOfOrNull.
                        snapshotFlow {
                            layoutInfo.visibleItemsInfo
                                .map { it.index }
                                .toSet()
                                .map { listIndex ->
                                    // return key (day index) for this list index
                                    // it also helps to select only need visible indexes and drop all other
                                    dayIndexToScrollInfo.entries
                                        .find { listIndex in it.value.eventIndexesRange }
                                        ?.key
                                }
                        }.collect { currentDayIndexes ->
                            currentDayIndexes
                                .firstNotNullOfOrNull { it }
                                ?.let {
                                    selectedTab.intValue = it
                                }
                        }
                    }
                }
            }

            LaunchedEffect(listState, dayIndexToScrollInfo, isOffline) {
                // drop(1) skips the value emitted on subscription. Loading on first layout is
                // already done by the effect above, so this only reacts when a scroll starts or
                // stops (it fires on both edges), or when the list jumps to another item, as a day
                // tab's instant scroll does.
                snapshotFlow { listState.isScrollInProgress to listState.firstVisibleItemIndex }
                    .drop(1)
                    .collect {
                        loadDaysIfNeeded(
                            state = listState,
                            dayIndexToScrollInfo = dayIndexToScrollInfo,
                            eventsByDayList = eventsByDayList,
                            epgDaysFlow = epgDaysFlow,
                            isOffline = isOffline
                        )
                    }
            }

            // Tabs are left out entirely for an empty list, because the clamp to lastIndex below
            // needs at least one day; coerceIn throws when the upper bound is below zero.
            val days =
                if (eventsByDayList.isEmpty()) {
                    null
                } else {
                    eventsByDayList.map { it.day }
                }

            days?.let {
                // remember compares keys with equals, so a freshly mapped but equal list of days
                // keeps the same tab list and the same keyed tabs.
                val days = remember(it) { it.toMutableStateList() }
                DayTabs(
                    days,
                    selectedTab.intValue.coerceIn(0, it.lastIndex),
                    {
                        // The selection is set before the scroll is launched, so the indicator
                        // moves without waiting for the jump to finish.
                        selectedTab.intValue = it
                        coroutineScope.launch {
                            listState.scrollToTab(it, dayIndexToScrollInfo)
                        }
                    }
                )
            }

            EventsList(
                listState = listState,
                eventsByDayList = eventsByDayList,
                onEventIconClick = onEventIconClick,
                onEventMoreClick = onEventMoreClick
            )
        }
    }
}

/**
 * Draws a tappable icon only for events that have an action: catch-up, reminder off or reminder
 * on. For any other event type nothing is drawn, so the row has neither icon nor tap target. Only
 * an active reminder gets the full onSurface tint; the other two use the disabled tint.
 */
@Composable
internal fun ProgramEventActionIcon(
    modifier: Modifier = Modifier,
    event: ProgramEventItem,
    onClick: (ProgramEventItem) -> Unit
) {
    val (iconId, tint) = when (event.type) {
        EventType.CATCHUP -> Pair(R.drawable.ic_catchup, MaterialTheme.colors.onSurfaceDisabled)
        EventType.FUTURE -> Pair(R.drawable.ic_reminder_off, MaterialTheme.colors.onSurfaceDisabled)
        EventType.FUTURE_WITH_REMINDER -> Pair(R.drawable.ic_reminder_on, MaterialTheme.colors.onSurface)
        else -> Pair(null, MaterialTheme.colors.onSurface)
    }
    iconId?.let {
        Icon(
            painter = painterResource(it),
            contentDescription = null,
            modifier = modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = 18.dp),
                role = Role.Button,
                onClick = {
                    onClick(event)
                }
            ),
            tint = tint
        )
    }
}

// event in epg
@Composable
internal fun Event(
    event: ProgramEventItem,
    isSelected: Boolean,
    onClick: () -> Unit,
    onMoreClick: (ProgramEventItem) -> Unit,
    onIconClick: (ProgramEventItem) -> Unit
) {
    // One guide row: start time, name and action icon, with the description and a "more" link
    // expanding below only while the row is selected. Tapping the row reports through onClick,
    // while the icon and the link have their own click handlers.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(onClick = onClick)
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The current programme uses the primary colour, past and catch-up ones are dimmed, and
        // any other type, such as future events, is drawn at full emphasis.
        val textColor = when (event.type) {
            EventType.CURRENT -> MaterialTheme.colors.primary
            EventType.PAST, EventType.CATCHUP -> MaterialTheme.colors.onBackgroundDisabled
            else -> MaterialTheme.colors.onBackgroundHigh
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Formats with the DateFormat from LocalDateFormatProvider, so this row fails to
            // compose outside EventsList's provider.
            Text(
                text = LocalDateFormatProvider.current.format(event.startAt),
                color = textColor,
                style = MaterialTheme.typography.body2
            )
            Spacer(
                modifier = Modifier.size(4.dp)
            )
            // The weight makes the name take all width left after the time and the icon, which
            // keeps the icon at the row's end.
            Text(
                text = event.name,
                modifier = Modifier.weight(1f),
                color = textColor,
                style = MaterialTheme.typography.body2
            )
            Spacer(
                modifier = Modifier.size(4.dp)
            )
            ProgramEventActionIcon(
                event = event,
                onClick = onIconClick
            )
        }

        Spacer(
            modifier = Modifier.size(4.dp)
        )

        // The enter and exit animations come from the composition locals, which default to
        // vertical expand and shrink.
        AnimatedVisibility(
            visible = isSelected,
            enter = LocalEnterTransitionProvider.current,
            exit = LocalExitTransitionProvider.current
        ) {
            Column {
                // The HTML is parsed once per description text and clipped to four lines; the link
                // below hands the event to onMoreClick.
                Text(
                    text = remember(event.descriptionHtml) { event.descriptionHtml.toAnnotatedString() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.onBackgroundMedium,
                    style = MaterialTheme.typography.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )
                Text(
                    text = stringResource(R.string.more),
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable(onClick = { onMoreClick(event) })
                        .padding(4.dp)
                        .align(Alignment.End),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

/**
 * Builds the guide list: for each day a sticky heading, then either every event or one full-height
 * placeholder while the day's events are null. Epg's day-to-row map relies on this row order, so
 * adding or removing rows per day means changing that map too. Selection is one number counted
 * over loaded events only, so at most one row is expanded at a time.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun EventsList(
    listState: LazyListState,
    eventsByDayList: SnapshotStateList<EventsByDay>,
    onEventIconClick: (ProgramEventItem) -> Unit,
    onEventMoreClick: (ProgramEventItem) -> Unit
) {
    // Index of the first event of each day among all events in eventsByDayList
    val allEventsIndexFromStart = remember(eventsByDayList) {
        // runningFold yields one more entry than there are days. Example: days with 3, null and 2
        // events give [0, 3, 3, 5], so the second event of the third day is number 3 + 1 = 4. Null
        // days count as zero here, unlike the row map in Epg.
        eventsByDayList.runningFold(0) { acc, item ->
            acc + (item.events?.size ?: 0)
        }
    }

    // Starts on the first CURRENT event across all days, numbered the same way. It is -1 when
    // there is none, so no row is expanded. A different day list key resets the selection.
    val selectedEvent = remember(eventsByDayList) {
        mutableStateOf(
            eventsByDayList.asSequence().mapIndexed { dayIndex, dayItem ->
                dayIndex to (dayItem.events?.indexOfFirst { it.type == EventType.CURRENT } ?: -1)
            }.find { it.second != -1 }
                ?.let {
                    allEventsIndexFromStart[it.first] + it.second
                } ?: -1
        )
    }

    // The platform time format follows the device's 12 or 24 hour setting. It is provided once
    // here, so each Event reads it without looking it up again.
    val dateFormat = android.text.format.DateFormat.getTimeFormat(LocalContext.current)
    CompositionLocalProvider(LocalDateFormatProvider provides dateFormat) {
        // List height in pixels, zero until the first layout. Placeholder rows take this height,
        // so an unloaded day fills the viewport.
        var listSize by remember {
            mutableStateOf(IntSize.Zero)
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { listSize = it },
            state = listState,
            contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding())
        ) {
            eventsByDayList.forEachIndexed { dayIndex, eventsByDay ->
                stickyHeader {
                    Text(
                        text = eventsByDay.day.getTitle(addNewLine = false),
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colors.background)
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = MaterialTheme.colors.onBackgroundHigh,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                val events = eventsByDay.events
                if (events == null) {
                    // a day that is not loaded yet takes the whole list height
                    item {
                        Column(
                            modifier = Modifier.wrapOrExactHeight(listSize.height)
                        ) {
                            // Seeding with the day index keeps the placeholder's random bar width
                            // the same across recompositions.
                            EventPlaceHolder(dayIndex.toLong())
                        }
                    }
                } else {
                    itemsIndexed(events) { eventIndex, event ->
                        val index = allEventsIndexFromStart[dayIndex] + eventIndex
                        Event(
                            event = event,
                            isSelected = selectedEvent.value == index,
                            onClick = { selectedEvent.value = index },
                            onMoreClick = onEventMoreClick,
                            onIconClick = onEventIconClick
                        )
                    }
                }
            }
        }
    }
}

// channel name with channel logo and description if it exists
@Composable
internal fun ChannelHeader(
    modifier: Modifier = Modifier,
    details: ChannelDetailsInfoItem,
    isCollapsed: Boolean,
    isFavorite: Boolean,
    availability: WatchAvailabilityState,
    onFavoriteClick: () -> Unit
) {
    // The column scrolls vertically when the header is taller than the space it gets. The
    // description at the bottom is hidden while isCollapsed is true.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The logo is requested at the pixel size of 32 dp on this screen, for example 96
                // px at density 3. The placeholder image shows while loading and on error. With no
                // image for the current theme, the name starts at the left edge with no spacer.
                details.logo
                    .getImage(LocalIsLightTheme.current)
                    ?.let { image ->
                        val dimensionPx = LocalDensity.current.run { 32.dp.roundToPx() }
                        val url = image.getImageUrl(dimensionPx, dimensionPx)
                        val request = ImageRequest.Builder(LocalContext.current)
                            .data(url)
                            .apply {
                                placeholder(R.drawable.placeholder)
                                error(R.drawable.placeholder)
                            }
                            .build()

                        val painter = rememberAsyncImagePainter(request)

                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier.size(32.dp)
                        )

                        Spacer(
                            modifier = Modifier.size(8.dp)
                        )
                    }
                Text(
                    text = details.name,
                    modifier = Modifier.wrapContentSize(),
                    color = MaterialTheme.colors.onBackgroundHigh,
                    style = MaterialTheme.typography.h6
                )
            }
            // SpaceBetween on the outer row pushes the switch to the far end, away from the logo
            // and name.
            FavoriteSwitch(
                isFavorite = isFavorite,
                onClick = onFavoriteClick
            )
        }

        WatchAvailabilityWarning(availabilityState = availability)

        ChannelDescription(
            text = details.descriptionHtml,
            isVisible = !isCollapsed
        )
    }
}

@Composable
internal fun EventPlaceHolder(index: Long) {
    // Shimmer: the gradient's end point moves along the diagonal from 0 to 2000 px each second and
    // then restarts, sweeping the light band across both bars.
    val transition = rememberInfiniteTransition()
    val translateAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 2000f,
        animationSpec = infiniteRepeatable(
            tween(
                durationMillis = 1000,
                easing = FastOutLinearInEasing
            ),
            RepeatMode.Restart
        )
    )
    val brush = Brush.linearGradient(
        ShimmerColorShades,
        start = Offset(-10f, -10f),
        end = Offset(translateAnim, translateAnim)
    )
    // nextFloat is in [0, 1), so the name bar fills from 20% up to just under 100% of the width it
    // is offered; for example 0.5 gives 0.6. The same seed always gives the same fraction.
    val randomizer = Random(index)
    val pxToFill = randomizer.nextFloat() * 0.8f + 0.2f
    Column(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 10.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(
                modifier = Modifier
                    .size(36.dp, 14.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brush = brush)
            )
            Spacer(
                modifier = Modifier.size(4.dp)
            )
            Spacer(
                modifier = Modifier
                    .fillMaxWidth(pxToFill)
                    .height(14.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brush = brush)
            )
            Spacer(
                modifier = Modifier.size(4.dp)
            )
        }

        Spacer(
            modifier = Modifier.size(4.dp)
        )
    }
}

@Composable
internal fun ChannelDescription(text: String, isVisible: Boolean) {
    // Expands or collapses the HTML description with the shared enter and exit animations; the
    // parsed text is cached per input string.
    AnimatedVisibility(
        visible = isVisible,
        enter = LocalEnterTransitionProvider.current,
        exit = LocalExitTransitionProvider.current,
    ) {
        Text(
            text = remember(text) { text.toAnnotatedString() },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp),
            color = MaterialTheme.colors.onBackgroundMedium,
            style = MaterialTheme.typography.body2
        )
    }
}

@Composable
internal fun ChannelOnlyDescription(
    data: ChannelDetailsViewModel,
    onDescriptionClick: () -> Unit
) {
    // Shows only the header, never collapsed, inside the watch availability handler; tapping
    // anywhere on the header calls onDescriptionClick.
    val navController = LocalRouter.current.mainNavController
    run {
        BindPageToComposable(data.stateHandler) {
            // rememberUpdatedState makes the identity used for the player arguments follow the
            // latest bound state.
            val state = rememberUpdatedState(it)
            // Player arguments for the handler: the current content identity, the view model's
            // related context or Empty when it has none, and autoplay turned on.
            val playerOverlayArguments = PlayerOverlayArguments(
                initialContent = PlayerInitialContent.ByContentIdentity(state.value.identity),
                relatedContentContext = data.relatedContentContext ?: RelatedContentContext.Empty,
                autoplay = true
            )
            WatchAvailabilityButtonHandler(
                data,
                it.availability,
                it.identity,
                false,
                playerOverlayArguments,
            ) {
                // Comparing isFavorite with true treats a null flag as not favourite, as the elvis
                // to false does in Channel.
                ChannelHeader(
                    modifier = Modifier.clickable(onClick = onDescriptionClick),
                    details = it.channelDetails.info,
                    isCollapsed = false,
                    isFavorite = it.channelDetails.isFavorite == true,
                    availability = it.availability,
                    onFavoriteClick = { data.toggleBookmark(it.channelDetails) }
                )
            }
        }
    }
}

/**
 * The title is the "today" text or the day of month, then a separator, then the weekday, both
 * taken from middleOfTheDay. Tabs use the default two-line form; the sticky heading joins the
 * parts with a comma on one line.
 */
@Composable
internal fun Day.getTitle(addNewLine: Boolean = true): String {
    val day = if (isToday()) stringResource(R.string.today)
    else UiDateHelper.getDayOfMonth(middleOfTheDay)
    val dayOfWeek = UiDateHelper.getDayOfWeek(middleOfTheDay)

    return "$day${if (addNewLine) "\n" else ", "}$dayOfWeek"
}

/**
 * Example: a screen 360 dp wide gives each tab 120 dp, so three tabs fill the row; integer
 * division drops any remainder. The height is exact once the tab row has been measured.
 */
@Composable
internal fun DayTab(
    text: String,
    isSelected: Boolean,
    height: Int,
    onClick: () -> Unit
) {
    // Width is adjusted by screen, not by content
    // Selected state has primary text color
    Tab(
        selected = isSelected,
        onClick = onClick,
        modifier = Modifier.wrapOrExactHeight(height)
            .width((LocalConfiguration.current.screenWidthDp / 3).dp)
    ) {
        Text(
            text = text,
            modifier = Modifier
                .wrapContentSize()
                .padding(vertical = dimensionResource(R.dimen.margin_micro)),
            color = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurfaceHigh,
            style = MaterialTheme.typography.subtitle2,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Takes a height in pixels. A positive value becomes an exact height in dp, while zero, meaning
 * not measured yet, keeps the content's own height. It is composable because it reads LocalDensity
 * for the conversion.
 */
@Composable
private fun Modifier.wrapOrExactHeight(
    height: Int
) =
    if (height > 0) {
        height(
            LocalDensity.current.run {
                height.toDp()
            }
        )
    } else {
        wrapContentHeight()
    }

/**
 * Asks the view model for missing days by writing a day range into epgDaysFlow; offline, it writes
 * the empty range instead. Only rows on screen count, and only rows below a day's heading, so a
 * pinned heading alone triggers nothing.
 */
internal fun loadDaysIfNeeded(
    state: LazyListState,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
    eventsByDayList: SnapshotStateList<EventsByDay>,
    epgDaysFlow: MutableStateFlow<DaysRange>,
    isOffline: Boolean
) {
    if (isOffline) {
        epgDaysFlow.value = DaysRange.emptyDaysRange
    } else {
        // If any visible item still has size zero, layout has not settled and nothing is requested
        // this time; the next scroll or jump event calls this again.
        val indexesToLoad = state.layoutInfo.visibleItemsInfo
            .takeUnless { it.any { it.size == 0 } }
            ?.mapNotNull { itemInfo ->
                // search for day index where this item index was found
                dayIndexToScrollInfo.entries.find {
                    itemInfo.index in it.value.eventIndexesRange.run { (first + 1)..last } // +1 to exclude header
                }?.key
            }?.toSet()
            ?.filter { eventsByDayList[it].events == EventsByDay.isNotLoaded }
            ?: emptyList()

        // The set keeps the order in which rows were found, so the range spans from the first to
        // the last day needing data, and it includes any loaded days between them. Example:
        // unloaded days 1 and 3 on screen give the range from day 1 to day 3.
        if (indexesToLoad.isNotEmpty()) {
            epgDaysFlow.value =
                eventsByDayList[indexesToLoad.first()].day.rangeTo(eventsByDayList[indexesToLoad.last()].day)
        }
    }
}

internal suspend fun LazyListState.scrollToTab(
    selectedTab: Int,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>
) {
    // A tab index that has no entry in the map leaves the list where it is. Otherwise, after the
    // instant jump, the pinned heading is the only visible item whose index is below the first
    // visible one, and a negative scrollBy of its pixel height shifts the content down by that
    // amount.
    dayIndexToScrollInfo[selectedTab]?.run {
        this@scrollToTab.scrollToItem(indexToScroll)
        // The day's heading stays pinned over the first row shown: the row moves down below it.
        layoutInfo.visibleItemsInfo.firstOrNull { it.index < firstVisibleItemIndex }?.let { scrollBy(-it.size.toFloat()) }
    }
}
