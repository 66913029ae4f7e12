/*
 * Shows the details of one sports match in a Compose screen, choosing between an error view with a
 * reload button, a spinner, or the match content from the view model's page state. Loading runs
 * only while the fragment is resumed: onResume starts it and onPause stops it. Once the state is a
 * ready match, the fragment registers its destination with the activity's watcher, listing the
 * highlight identities plus the match identity. The match content sits in a collapsing toolbar
 * with a floating button chosen by event type, and its body stacks the score, the description and
 * a horizontal row of highlights. Tapping a highlight opens the player overlay through the
 * activity's router.
 */
package com.talnemex.smartphone.screens.matchDetails

import android.text.format.DateFormat
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.talnemex.common.composable.CollapsingToolbar
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.sport.items.MatchCompetitorItem
import com.talnemex.common.content.sport.items.MatchDetailsItem
import com.talnemex.common.content.sport.items.MatchHighlightItem
import com.talnemex.common.content.sport.items.MatchInfoItem
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.utils.onPrimaryHigh
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.common.widgets.FloatingActionButtonM3
import com.talnemex.common.widgets.TextButtonM3
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.canGoBack
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.utils.Log

/**
 * Fragment whose view model is built by MatchDetailsViewModelFactory from the fragment and its
 * argument bundle; the base class exposes that view model as data.
 */
class MatchDetailsFragment :
    ComposeFragment<MatchDetailsViewModel>(
        MatchDetailsViewModel::class,
        { bundle -> MatchDetailsViewModelFactory()(this, bundle) }
    ) {

    companion object {
        /**
         * Edge length in dp of the floating action button drawn in MatchFloatingButton.
         */
        private const val FLOATING_BUTTON_SIZE_IN_DP = 70
    }

    // Picks one of three layouts from the collected page state; any other state only logs a
    // warning and draws nothing.
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Hides the base toolbar on every composition, because the match content draws its own
        // collapsing toolbar with a title taken from stateToolbarTitle.
        showToolbar.value = false

        val pageState by data.pageState.collectAsState()
        when {
            // Offline, Unavailable and Error share one centered layout and differ only in the
            // message text.
            pageState is PlayerContentStatus.Offline || pageState is PlayerContentStatus.Unavailable || pageState is PlayerContentStatus.Error -> {
                // The else branch yields an empty string; the outer condition lets only the three
                // listed states reach this point.
                val reason = when (pageState) {
                    is PlayerContentStatus.Offline -> stringResource(R.string.no_internet_connection)
                    is PlayerContentStatus.Unavailable -> stringResource(R.string.content_unavailable)
                    is PlayerContentStatus.Error -> (pageState as PlayerContentStatus.Error).errorMessage
                    else -> ""
                }

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(dimensionResource(id = R.dimen.margin_default)),
                        text = reason,
                        color = MaterialTheme.colors.onSurfaceHigh,
                        style = MaterialTheme.typography.subtitle1
                    )
                    // Reload makes the same tryLoadPage call as onResume, so a failed load can be
                    // retried without leaving the screen.
                    TextButtonM3(
                        modifier = Modifier.wrapContentSize(),
                        onClick = { data.tryLoadPage() }
                    ) {
                        Text(text = stringResource(R.string.reload))
                    }
                }
            }

            pageState is PlayerContentStatus.Loading -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Center)
                    )
                }
            }

            pageState is PlayerContentStatus.Ready.Match -> {
                // Keyed on pageState, so registration runs again for each new ready state, which
                // is when the highlight identities become available.
                LaunchedEffect(pageState) {
                    registerCurrentDestination()
                }
                // Explicit cast for the same reason as above: a delegated property cannot be
                // smart-cast.
                Match((pageState as PlayerContentStatus.Ready.Match).item)
            }

            else -> Log.w(
                null,
                { "Unexpected state: ${pageState?.let { it::class.simpleName }}" }
            )
        }
    }

    // Registers on every start; if the page is not ready yet, only the match identity is sent, and
    // the LaunchedEffect in Screen adds the highlights later.
    override fun onStart() {
        super.onStart()
        registerCurrentDestination()
    }

    // Loading begins on each resume, so returning to the screen refreshes the page.
    override fun onResume() {
        super.onResume()
        data.tryLoadPage()
    }

    // Pairs with onResume: loading is stopped while the fragment is paused.
    override fun onPause() {
        super.onPause()
        data.stopPageLoading()
    }

    // Reads the current state value instead of observing it. For a ready match with two
    // highlights, the list holds those two identities plus the match identity, three in total; in
    // any other state it holds the match identity alone. Nothing happens if the activity is not a
    // MainActivity or its watcher is null.
    private fun registerCurrentDestination() {
        val state = data.pageState.value
        val destinationsCollection = if (state is PlayerContentStatus.Ready.Match) {
            state.item.highlights.map { it.identity }
        } else {
            emptyList()
        }
        (activity as? MainActivity)
            ?.playerContentDestinationsWatcher
            ?.registerCurrentDestinationWithContent(
                R.id.destinationMatchDetails,
                destinationsCollection + ContentIdentity.match(data.matchId)
            )
    }

    // Sets the toolbar title to the match title, then hands three slots to CollapsingToolbar:
    // header content, floating button, and scrolling body.
    @Composable
    private fun Match(
        item: MatchDetailsItem
    ) {
        stateToolbarTitle.value = item.info.title

        // The slot gets a BoxScope receiver so the button can align itself to the bottom end of
        // the toolbar box.
        val collapsingToolbarFabSlot: @Composable BoxScope.() -> Unit =
            { MatchFloatingButton(event = item.event) }

        // The header builds a MatchCollapsingToolbarContent for the item and this fragment, then
        // invokes it with the current receiver scope.
        CollapsingToolbar(
            { MatchCollapsingToolbarContent(item, this@MatchDetailsFragment)(this) },
            collapsingToolbarFabSlot,
            {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Sections in order: score, description, highlights, then a bottom spacer.
                    // Each section draws nothing when its data is missing.
                    MatchScore(
                        firstCompetitor = item.info.firstCompetitor,
                        secondCompetitor = item.info.secondCompetitor
                    )
                    MatchDescription(
                        info = item.info,
                        descriptionHtml = item.descriptionHtml
                    )
                    MatchHighlights(
                        highlights = item.highlights
                    )
                    BottomMarginSpacer()
                }
            }
        )
    }

    // Returns before drawing the header, so an empty list shows neither the title nor the row.
    @Composable
    private fun ColumnScope.MatchHighlights(highlights: List<MatchHighlightItem>) {
        if (highlights.isEmpty()) return
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = dimensionResource(id = R.dimen.margin_default)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the width left in the row.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_default),
                        end = dimensionResource(id = R.dimen.margin_small)
                    ),
                text = stringResource(id = R.string.highlights),
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle2
            )
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding()
        ) {
            // Each highlight becomes one fixed-width MatchHighlight card in the horizontal scroll.
            items(highlights) { highlight ->
                MatchHighlight(highlight)
            }
        }
    }

    // Draws one highlight card. Preview, title row and description all share widthInDp, so their
    // edges line up and long text is ellipsized at that width.
    @Composable
    internal fun MatchHighlight(
        item: MatchHighlightItem
    ) {
        val widthInDp = 160.dp
        // Null when the start time is unknown. Otherwise it is the locale's medium date and time
        // joined by ", ", the same format MatchDescription uses.
        val description = item.matchStartAt?.let {
            "${
                DateFormat.getMediumDateFormat(LocalContext.current)
                    .format(it)
            }, ${DateFormat.getTimeFormat(LocalContext.current).format(it)}"
        }
        // Opens the player overlay at this highlight, identified by its match id and highlight id,
        // with an empty related-content context and true as the third argument.
        val onClick: () -> Unit = {
            (activity as? MainActivity)
                ?.router
                ?.showPlayerOverlay(
                    PlayerOverlayArguments(
                        PlayerInitialContent.Highlight(item.matchId, item.id),
                        RelatedContentContext.Empty,
                        true
                    )
                )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensionResource(id = R.dimen.margin_small)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // clip comes before clickable, so the click indication is bounded by the rounded
            // corners.
            Box(
                modifier = Modifier
                    .width(widthInDp)
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onClick)
            ) {
                PreviewWithOverlay(
                    item.preview,
                    contentScale = ContentScale.Crop
                )
            }
            Row(
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.margin_small))
                    .width(widthInDp)
                    .wrapContentHeight(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_catchup),
                    contentDescription = null,
                    tint = MaterialTheme.colors.onSurfaceHigh
                )
                Text(
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .align(Alignment.Top),
                    text = item.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colors.onSurfaceHigh,
                    style = MaterialTheme.typography.body2
                )
            }
            // The description line is left out entirely when no start time was formatted.
            description?.let {
                Text(
                    modifier = Modifier
                        .width(widthInDp)
                        .wrapContentHeight(),
                    text = description,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    color = MaterialTheme.colors.onSurfaceMedium,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }

    // Emits up to four blocks: stage label, venue line, start-time line and HTML description. Each
    // block is skipped when its value is blank or missing.
    @Composable
    private fun ColumnScope.MatchDescription(
        info: MatchInfoItem,
        descriptionHtml: String?
    ) {
        // Trimming first means a label made only of whitespace counts as missing.
        val stageLabel = info.stageLabel.trim().ifBlank { null }
        stageLabel?.let {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.margin_big),
                        vertical = dimensionResource(id = R.dimen.margin_tiny)
                    ),
                text = stageLabel,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle2
            )
        }
        // Builds the venue line and adds a separator only when a later part exists. Title "Final",
        // stadium "Arena", city "Rome" gives "Final | Arena, Rome". Title and city only gives
        // "Final, Rome". Stadium alone gives "Arena".
        val matchName = mutableListOf<String>().let {
            val title = info.title.trim().ifBlank { null }
            val stadiumName = info.stadiumName.trim().ifBlank { null }
            val cityName = info.cityName.trim().ifBlank { null }
            if (title != null) {
                it += title
                when {
                    stadiumName != null -> it += " | "
                    cityName != null -> it += ", "
                }
            }
            if (stadiumName != null) {
                it += stadiumName
                if (cityName != null) {
                    it += ", "
                }
            }
            if (cityName != null) {
                it += cityName
            }
            // When all three parts are blank the joined string is empty, so ifBlank returns null
            // and no Text is drawn.
            it.joinToString(separator = "").ifBlank { null }
        }
        matchName?.let {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.margin_big),
                        vertical = dimensionResource(id = R.dimen.margin_tiny)
                    ),
                text = matchName,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colors.onSurfaceMedium,
                style = MaterialTheme.typography.caption
            )
        }
        // Date and time use the device locale's medium date format and time format.
        val startAtDate = DateFormat.getMediumDateFormat(LocalContext.current)
            .format(info.startAt)
        val startAtTime = DateFormat.getTimeFormat(LocalContext.current).format(info.startAt)
        val startAt = "$startAtDate, $startAtTime"
        // Chooses the wording by event type. CATCHUP fills the broadcast_from template and the two
        // FUTURE types fill broadcast_time, each with "date, time". PAST or no event shows "date,
        // time" as is. takeIf drops a blank result.
        val startAtText = when (info.event?.type) {
            // Current events show only the start time
            EventType.CURRENT -> startAtTime
            EventType.CATCHUP -> stringResource(
                R.string.broadcast_from,
                startAt
            )
            EventType.FUTURE,
            EventType.FUTURE_WITH_REMINDER -> stringResource(
                R.string.broadcast_time,
                startAt
            )
            EventType.PAST,
            null -> startAt
        }.takeIf { it.isNotBlank() }
        startAtText?.let {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(id = R.dimen.margin_default)),
                text = it,
                textAlign = TextAlign.Start,
                color = MaterialTheme.colors.onSurfaceMedium,
                style = MaterialTheme.typography.body2
            )
        }
        // Parses in compact mode. A parse exception gives null through runCatching, and a blank
        // parsed result is also mapped to null, so no view is added.
        val formatedHtml = descriptionHtml?.let {
            val html = runCatching {
                HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
            }.getOrNull()
            if (html.isNullOrBlank()) {
                null
            } else {
                html
            }
        }
        // A platform TextView is used so the spans produced by HtmlCompat render. The text is
        // assigned in the factory, which runs when the view is created.
        formatedHtml?.let { html ->
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = dimensionResource(id = R.dimen.margin_default)),
                factory = { context ->
                    TextView(context).apply {
                        // Adds 1 pixel and multiplies line height by 1.3 to space the description
                        // lines.
                        setLineSpacing(1f, 1.3f)
                        setTextAppearance(R.style.TextStyle_Body2)
                        text = html
                    }
                }
            )
        }
    }

    // Draws two flags of 88dp around the score and only when both competitors are present. A score
    // shows only when both values convert to an Int of zero or more: 2 and 1 gives "2 : 1", while
    // a missing or negative value on either side gives "- : -".
    @Composable
    private fun ColumnScope.MatchScore(
        firstCompetitor: MatchCompetitorItem?,
        secondCompetitor: MatchCompetitorItem?
    ) {
        if (firstCompetitor == null || secondCompetitor == null) return
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(id = R.dimen.margin_default)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Declared inside the Row so weight from RowScope is available, letting both flag
            // boxes share the leftover width equally.
            val createCompetitorPreview: @Composable (MatchCompetitorItem) -> Unit = { competitor ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .size(width = 88.dp, height = 88.dp)
                        .clip(RoundedCornerShape(8.dp))
                ) {
                    MatchPreview(
                        previewImage = competitor.flag,
                        programEvent = null
                    )
                }
            }
            createCompetitorPreview(firstCompetitor)
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = dimensionResource(id = R.dimen.margin_small)),
                text = if (firstCompetitor.score?.takeIf { it.toInt() >= 0 } != null && secondCompetitor.score?.takeIf { it.toInt() >= 0 } != null) {
                    "${firstCompetitor.score} : ${secondCompetitor.score}"
                } else {
                    "- : -"
                },
                textAlign = TextAlign.Center,
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.h4
            )
            createCompetitorPreview(secondCompetitor)
        }
    }

    // Maps the event type to an icon. PAST, or no event at all, gives null and no button is drawn.
    // A click builds MatchFloatingButtonClick for the event and this fragment and invokes it.
    @Composable
    private fun BoxScope.MatchFloatingButton(event: ProgramEventItem?) {
        event?.type
            ?.let {
                when (it) {
                    EventType.CURRENT -> R.drawable.ic_play
                    EventType.CATCHUP -> R.drawable.ic_catchup
                    EventType.FUTURE -> R.drawable.ic_reminder_off
                    EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                    EventType.PAST -> null
                }
            }
            ?.let { iconResId ->
                FloatingActionButtonM3(
                    onClick = { MatchFloatingButtonClick(event, this@MatchDetailsFragment)() },
                    modifier = Modifier
                        .size(FLOATING_BUTTON_SIZE_IN_DP.dp)
                        .align(Alignment.BottomEnd)
                        .padding(dimensionResource(id = R.dimen.margin_small)),
                    icon = {
                        Icon(
                            painter = painterResource(id = iconResId),
                            contentDescription = null
                        )
                    },
                    containerColor = MaterialTheme.colors.primary,
                    contentColor = MaterialTheme.colors.onPrimaryHigh
                )
            }
    }

    // Crops the image to fill the box. When an event is passed and its type is not PAST, a 24dp
    // icon on a half-transparent circle sits at the bottom end. MatchScore passes no event, so
    // flags never show this icon.
    @Composable
    internal fun BoxScope.MatchPreview(
        previewImage: Image?,
        programEvent: ProgramEventItem?
    ) {
        PreviewWithOverlay(
            preview = previewImage,
            contentScale = ContentScale.Crop,
            overlay = {
                programEvent?.let {
                    val iconResId = when (it.type) {
                        EventType.CURRENT -> R.drawable.ic_play
                        EventType.CATCHUP -> R.drawable.ic_catchup
                        EventType.FUTURE -> R.drawable.ic_reminder_off
                        EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                        EventType.PAST -> null
                    }
                    iconResId?.let {
                        Icon(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .size(24.dp)
                                .background(
                                    MaterialTheme.colors.surface.copy(alpha = 0.5f),
                                    CircleShape
                                )
                                .padding(4.dp),
                            painter = painterResource(id = it),
                            contentDescription = null,
                            tint = MaterialTheme.colors.onSurfaceHigh
                        )
                    }
                }
            }
        )
    }

    // Transparent app bar without elevation, title or actions. The close icon appears only when
    // canGoBack() is true and triggers the activity's back handling.
    @Composable
    internal fun BoxScope.MatchToolbar(
        playableInfo: PlayableContentInfo?
    ) {
        TopAppBar(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            navigationIcon = {
                if (canGoBack()) {
                    IconButton(
                        onClick = { activity?.onBackPressed() }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = null,
                            tint = MaterialTheme.colors.onPrimaryHigh
                        )
                    }
                }
            },
            title = {},
            actions = {},
            elevation = 0.dp,
            backgroundColor = Color.Transparent
        )
    }
}
