/*
 * Renders the details screen for one audioshow with Jetpack Compose, driven by the `data` object
 * and the page state that `BindPageToComposable` supplies. `Screen` wraps everything in
 * `CustomDialog`, and `Audioshow` builds the rest: a collapsing header with the back toolbar and
 * cover, then a body with title and actions, an expandable description, and the list of parts.
 * Dialog requests from the age-restriction watcher and from the subscribe flows all go into the
 * one `dialogState` slot, which `Screen` reads on every recomposition. `onStart` registers the age
 * watcher only when the screen is visible. `onViewLifecycleCreated` starts the subscribe and EULA
 * collectors.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import coil.compose.rememberAsyncImagePainter
import com.talnemex.common.composable.CollapsingToolbar
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.contentDetails.getDetailsList
import com.talnemex.common.content.downloads.DownloadButton
import com.talnemex.common.content.downloads.initDownloadContentHolder
import com.talnemex.common.content.favorites.FavoriteButton
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.votes.VoteDownButton
import com.talnemex.common.content.votes.VoteUpButton
import com.talnemex.common.dialog.DownloadDialogHolder
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.contentDetails.audioshow.AudioshowDetailsViewModel
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.common.utils.high
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.common.utils.onSurfaceDisabled
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.canGoBack
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionWatcher
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import com.talnemex.smartphone.util.composables.WatchAvailabilityButtonHandler
import com.talnemex.smartphone.util.details.runIfAuthorizedOrSignIn
import kotlinx.coroutines.flow.map

/**
 * Meets the subscribe and EULA fragment contracts by exposing the same `data` object as both
 * handlers, so those shared flows act on this screen's state.
 */
class AudioshowDetailsFragment : ComposeFragment<AudioshowDetailsViewModel>(
    AudioshowDetailsViewModel::class,
    AudioshowDetailsViewModelFactory
), ISubscribeFragment, IEulaAcceptanceFragment {

    /**
     * There is one dialog slot for the whole screen, and each writer replaces the value already
     * there. Because it is Compose state, a write from a flow collector makes `Screen` recompose
     * and hand the new value to `CustomDialog`.
     */
    private val dialogState: MutableState<DialogUiState?> = mutableStateOf(null)
    /**
     * These are getters rather than stored fields, so every access reads `data` again instead of
     * keeping a copy.
     */
    override val subscribeHandler: ISubscribeHandler get() = data
    override val eulaViewModel: WithEulaAcceptance get() = data
    /**
     * Lazy because `requireActivity()` throws while the fragment is detached. Creation waits until
     * `Audioshow` first composes, and the same holder is reused after that.
     */
    private val parentDialogsHolder by lazy {
        ScreenDialogsHolder(requireActivity(), this)
    }

    /**
     * Each read returns a fresh lambda. Vote and favourite buttons call it when their action needs
     * an account, and it navigates to the sign-in destination.
     */
    private val onSignIn: () -> Unit
        get() = {
            findNavController().navigate(R.id.actionSignIn)
        }

    override fun onStart(visible: Boolean) {
        super.onStart(visible)
        // The watcher is set up only for a visible start. It maps each content emission to its
        // availability and puts any confirmation type it reports into the shared dialog slot.
        if (visible) {
            ageRestrictionWatcher(
                data.stateHandler.contentFlow.map { it.availability },
                data
            ) { confirmationType ->
                dialogState.value = confirmationType
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Subscribe dialogs use the same slot as age confirmations, so whichever is written last
        // is the one displayed.
        collectSubscribeFlows({ dialogState.value = it })
        collectEulaFlows()
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This is set on every composition of `Screen`, so it stays false for as long as this
        // screen is shown. The back navigation is drawn by `AudioshowToolbar` inside the
        // collapsing header.
        showToolbar.value = false
        BindPageToComposable(data.stateHandler) { pageState ->
            CustomDialog(dialogState.value) {
                Audioshow(scaffoldState, pageState)
            }
        }
    }

    @Composable
    internal fun Audioshow(scaffoldState: ScaffoldState, screenState: AudioshowDetailsScreenState) {
        // A new holder is built on each composition of `Audioshow`. Its first callback opens the
        // player overlay for the content identity it is given, autoplaying within this show's
        // related context. The second callback is empty.
        val downloadDialogHolder = initDownloadContentHolder(
            data.downloadHandler,
            parentDialogsHolder,
            {
                router.showPlayerOverlay(
                    PlayerOverlayArguments(
                        initialContent = PlayerInitialContent.ByContentIdentity(it),
                        relatedContentContext = data.relatedContentContext,
                        autoplay = true
                    )
                )
            },
            {},
        )
        val item = screenState.item
        val availability = screenState.availability
        val promoCodeItem = data.promoCodeItem
        // These player arguments are for the whole show. They use `data.contentIdentity`, not a
        // part's identity, and go to the availability handler below.
        val arguments = PlayerOverlayArguments(
            initialContent = PlayerInitialContent.ByContentIdentity(data.contentIdentity),
            relatedContentContext = data.relatedContentContext,
            autoplay = true
        )
        // The body is wrapped so the availability handler gets the current availability, the
        // autoplay flag and the promo code, along with arguments for starting playback.
        WatchAvailabilityButtonHandler(
            data,
            availability,
            data.contentIdentity,
            data.autoplay,
            arguments,
            promoCode = promoCodeItem,
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The first lambda is the collapsing header (toolbar and cover). The trailing
                // lambda is the scrolling body, which shows the title, then the description, then
                // the parts, in that order.
                CollapsingToolbar(
                    {
                        Column {
                            AudioshowToolbar()
                            AudioshowPreview(item.info)
                        }
                    }
                ) {
                    Column {
                        AudioshowTitle(item, downloadDialogHolder)
                        AudioshowDescription(item)
                        // Passing `playingPartId` lets exactly the matching part draw the playing
                        // indicator.
                        AudioshowParts(
                            item = item,
                            playingPartId = screenState.playingPartId,
                            downloadDialogHolder = downloadDialogHolder
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun AudioshowToolbar() {
        // A transparent bar with zero elevation and an empty title, so only the back icon shows on
        // top of the header.
        TopAppBar(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            title = {},
            navigationIcon = {
                if (canGoBack()) {
                    // The icon appears only when `canGoBack()` is true. The safe call makes a tap
                    // a no-op while the fragment has no activity.
                    IconButton(onClick = { activity?.onBackPressed() }) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_back_black),
                            contentDescription = stringResource(R.string.to_back),
                        )
                    }
                }
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
        )
    }

    @Composable
    fun AudioshowParts(
        item: AudioshowDetailsItem,
        playingPartId: String?,
        downloadDialogHolder: DownloadDialogHolder,
    ) {
        // A plain `Column` composes every part at once rather than lazily. The bottom padding
        // keeps the last part clear of whatever `lazyColumnBottomContentPadding` reserves.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = lazyColumnBottomContentPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) { item.parts.forEach { part ->
            key(part.id) {
                // `key(part.id)` ties each part's composition state to its id, so reordering the
                // list does not move state between rows. When `playingPartId` is null, no non-null
                // id matches and no row shows the indicator.
                AudioshowPart(part, part.id == playingPartId, downloadDialogHolder)
            }
        } }
    }

    @Composable
    fun AudioshowPart(
        part: AudioshowDetailsItem.Part,
        played: Boolean,
        downloadDialogHolder: DownloadDialogHolder
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .clickable {
                    // Tapping a part opens the player on that part's own identity with autoplay.
                    // Unlike the show-level arguments, no `relatedContentContext` is passed here.
                    // Because `clickable` comes before `padding`, the tappable area includes the
                    // padding.
                    router.showPlayerOverlay(
                        PlayerOverlayArguments(
                            initialContent = PlayerInitialContent.ByContentIdentity(part.identity),
                            autoplay = true
                        )
                    )
                }
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // `weight(1f)` gives the text column whatever width remains after the download
                // button on the right is measured.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .padding(end = dimensionResource(R.dimen.margin_default)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The name is trimmed, and a null or blank name is skipped. The spacer below
                    // is still drawn, so rows without a name keep the same gap.
                    part.partName?.trim()?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            modifier = Modifier
                                .fillMaxSize()
                                .wrapContentHeight(),
                            text = it,
                            color = MaterialTheme.colors.onSurfaceHigh,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.body2,
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentHeight()
                            .padding(
                                vertical = dimensionResource(R.dimen.margin_micro)
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The formatted duration is trimmed and turned into a `String`. If the
                        // result is blank, no duration label is drawn.
                        part.formatDurationShort().trim().toString().takeIf { it.isNotBlank() }?.let {
                            Text(
                                modifier = Modifier.wrapContentSize(),
                                text = it,
                                color = MaterialTheme.colors.onSurfaceMedium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.caption,
                            )
                        }
                        // A rounded "free" chip appears only for parts whose playable info is
                        // marked free.
                        if (part.playableInfo.free) {
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 12.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(colorResource(R.color.marker_free))
                                    .wrapContentSize()
                                    .padding(horizontal = dimensionResource(R.dimen.margin_tiny)),
                                text = stringResource(R.string.free),
                                color = colorResource(R.color.marker_text_dark),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.overline,
                            )
                        }
                        // Four bars at 100%, 40%, 70% and 20% of a 20dp box mark the part that is
                        // currently playing.
                        if (played) {
                            PlayingIndicator(
                                weights = listOf(1f, 0.4f, 0.7f, 0.2f),
                                size = 20.dp
                            )
                        }
                    }
                }
                // Each part gets its own download button. Actions that need an account go through
                // `runIfAuthorizedOrSignIn`.
                DownloadButton(data.downloadHandler, downloadDialogHolder, part, runIfAuthorizedOrSignIn = { action ->
                    runIfAuthorizedOrSignIn(action)
                })
            }
            // This draws a 1dp progress line. A `Row` measures the second box with only the width
            // the first one leaves, so the two share the full width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_small))
                    .height(1.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The percentage is scaled to a fraction. For example, `watchedPercents` 25 gives
                // 0.25 of the width in the primary colour, and the second box fills the remaining
                // 75%.
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colors.primary)
                        .fillMaxHeight()
                        .fillMaxWidth(part.watchedPercents / 100f)
                )
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colors.onSurfaceDisabled)
                        .fillMaxHeight()
                        .fillMaxWidth()
                )
            }
        }
    }

    @Composable
    private fun PlayingIndicator(
        weights: List<Float>,
        size: Dp,
    ) {
        // Bottom alignment makes every bar grow upward from the same baseline.
        Row(
            modifier = Modifier.height(size),
            verticalAlignment = Alignment.Bottom
        ) {
            // Each slot is split into a bar (60%) and a gap (40%)
            val barWidth = size / weights.size * 0.6f
            val widthSpace = size / weights.size * 0.4f

            // Each weight is the fraction of the height that its bar fills. With a size of 20dp
            // and four weights, each slot is 5dp, split into a 3dp bar and a 2dp gap. Three gaps
            // give a total width of 18dp. An empty list draws nothing.
            for (index in weights.indices) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight(weights[index])
                        .width(barWidth)
                        .background(MaterialTheme.colors.primary)
                )
                // No gap is added after the last bar, so the indicator ends flush with its final
                // bar.
                if (index < weights.size - 1) {
                    Spacer(modifier = Modifier.width(widthSpace))
                }
            }
        }
    }

    @Composable
    fun AudioshowTitle(
        item: AudioshowDetailsItem,
        downloadDialogHolder: DownloadDialogHolder,
    ) {
        // The title is trimmed and centred, and capped at two lines with an ellipsis. A blank
        // title draws nothing.
        item.info.title.trim().takeIf { it.isNotBlank() }?.let { title ->
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(R.dimen.margin_default)),
                text = title,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colors.onSurfaceHigh,
                maxLines = 2,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )
        }
        // Authors are joined with ", ", so ["A", "B"] shows as "A, B". An empty list hides the
        // line.
        item.info.authors.takeIf { it.isNotEmpty() }?.joinToString(", ")?.let { creators ->
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(R.dimen.margin_default)),
                text = creators,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colors.onSurfaceMedium,
                maxLines = 1,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle2
            )
        }
        // `SpaceBetween` spreads the four action buttons evenly across the padded width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimensionResource(R.dimen.margin_default)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The vote buttons share the handler on `data` and call `onSignIn` when sign-in is
            // needed.
            VoteUpButton(voteHandler = data.voteHandler, onSignInRequired = onSignIn)
            VoteDownButton(voteHandler = data.voteHandler, onSignInRequired = onSignIn)
            // This download button acts on the whole item, while each part row has its own button.
            DownloadButton(
                data.downloadHandler,
                downloadDialogHolder,
                item,
                runIfAuthorizedOrSignIn = { action ->
                    runIfAuthorizedOrSignIn(action)
                }
            )
            // The favourite button uses the same sign-in callback as the vote buttons.
            FavoriteButton(
                favoriteHandler = data.favoriteHandler,
                onSignInRequired = onSignIn
            )
        }
    }

    @Composable
    fun AudioshowDescription(item: AudioshowDetailsItem) {
        // `rememberSaveable` keeps the expanded or collapsed choice across state restoration. The
        // description starts collapsed.
        var descriptionCollapsed by rememberSaveable { mutableStateOf(true) }

        // Tapping the description toggles it. Keying `remember` on the flag rebuilds the lambda
        // whenever the flag changes. Collapsed text shows 3 lines, and expanded text has no line
        // limit.
        item.info.description?.trim()?.takeIf { it.isNotBlank() }?.let { description ->
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable(onClick = remember(descriptionCollapsed) {
                        { descriptionCollapsed = !descriptionCollapsed }
                    })
                    .padding(dimensionResource(R.dimen.margin_default)),
                text = description,
                color = MaterialTheme.colors.onSurfaceMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (descriptionCollapsed) 3 else Int.MAX_VALUE,
                style = MaterialTheme.typography.body2,
            )
        }
        val detailsList = item.info.getDetailsList()
        // The details block shows only when the description is expanded and the list is non-empty.
        // Only the description text expands it, so with a blank description this block stays
        // hidden.
        if (!descriptionCollapsed && detailsList.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.margin_default),
                        vertical = 0.dp
                    )
                    .clickable(onClick = remember(descriptionCollapsed) {
                        { descriptionCollapsed = true }
                    }),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each detail is shown as a title line above a value line, with 8dp between
                // details.
                detailsList.forEach { detail ->
                    Column(horizontalAlignment = Alignment.Start) {
                        Text(
                            text = detail.title,
                            color = MaterialTheme.colors.onBackgroundMedium,
                            style = MaterialTheme.typography.subtitle2,
                        )
                        Text(
                            text = detail.value,
                            color = MaterialTheme.colors.onBackgroundMedium,
                            style = MaterialTheme.typography.body2,
                        )
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The rating shows only when it is present and above zero. The Float is shown as is,
            // so 4.5 appears as "4.5". The icon is the launcher drawable loaded through Coil and
            // tinted.
            item.info.userRating?.takeIf { it > 0f }?.toString()?.let { rating ->
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_launcher,
                            activity?.theme
                        )
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(end = dimensionResource(R.dimen.margin_micro)),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackgroundMedium),
                    contentScale = ContentScale.Inside
                )
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = dimensionResource(R.dimen.margin_default)),
                    text = rating,
                    color = MaterialTheme.colors.onSurfaceMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.body2,
                )
            }
            // The rating tag chip is shown whenever the tag is non-null, even when the numeric
            // rating is hidden. Its text is clipped, not ellipsized.
            item.info.ratingItem?.tag?.let { ratingTag ->
                Text(
                    modifier = Modifier
                        .padding(
                            end = dimensionResource(R.dimen.margin_small)
                        )
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colors.onSurfaceMedium)
                        .wrapContentSize()
                        .padding(horizontal = dimensionResource(R.dimen.margin_tiny)),
                    text = ratingTag,
                    color = MaterialTheme.colors.surface.high,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                    style = MaterialTheme.typography.overline,
                )
            }
        }
    }

    @Composable
    fun AudioshowPreview(info: AudioshowDetailsItem.Info) {
        // The 215dp square includes its padding. Because `clip` comes after `padding`, the rounded
        // corners apply to the inner cover area.
        Box(
            modifier = Modifier
                .size(215.dp)
                .padding(dimensionResource(R.dimen.margin_default))
                .clip(RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The cover is drawn as a square (aspect ratio 1) and cropped to fill it.
            com.talnemex.common.ui.content.PreviewWithOverlay(
                preview = info.cover,
                aspectRatio = 1f,
                contentScale = ContentScale.Crop
            )
        }
    }
}
