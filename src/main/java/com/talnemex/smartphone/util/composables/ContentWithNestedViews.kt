/*
 * Wraps a content page with a watch or listen availability button and automatic playback start,
 * and adds small bookmark toggle composables. ContentWithNestedViews binds a page state handler.
 * For each state it builds player overlay arguments and hands them to
 * WatchAvailabilityButtonHandler, which draws NestedViewsContent inside
 * BoxWithWatchAvailabilityButton. The handler keeps a remembered startPlayingIfReady flag that is
 * passed to a lifecycle-bound effect, is cleared when the overlay player is shown, and decides
 * both button visibility and whether onPlay fires once availability becomes ready. FavoriteSwitch
 * delegates to Switch, which hands the negated state to its callback.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.content.base.IRelatedContextViewModel
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.content.watchAvailability.IWatchAvailabilityHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.watchAvailability.ActionType
import com.talnemex.common.ui.watchAvailability.BoxWithWatchAvailabilityButton
import com.talnemex.common.ui.watchAvailability.getActionType
import com.talnemex.smartphone.screens.WatchAvailabilityCallbacks
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.compose.LocalActivity

@Composable
fun <VM : IWatchAvailabilityHandler> WatchAvailabilityButtonHandler(
    vm: VM,
    availability: WatchAvailabilityState?,
    contentIdentity: ContentIdentity,
    startPlayingContentImmediatelyIfReady: Boolean,
    overlayArguments: PlayerOverlayArguments?,
    onPlay: (() -> Unit)? = null,
    promoCode: PromoCodeItem? = null,
    watchedBefore: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    val activity = LocalActivity.current
    val router = LocalRouter.current
    // Used only when onPlay is null. It opens the player overlay only for WATCH or LISTEN action
    // types and only when overlayArguments is non-null; any other type does nothing.
    val internalOnPlay: () -> Unit = {
        if (contentIdentity.type.getActionType() in listOf(ActionType.WATCH, ActionType.LISTEN)) {
            overlayArguments?.let(router::showPlayerOverlay)
        }
    }
    // Payment resolution always passes the given promoCode and false, while EULA handling and
    // restart go straight to the view model.
    val callbacks = WatchAvailabilityCallbacks(
        activity,
        router.mainNavController,
        onPlay ?: internalOnPlay,
        { vm.resolvePaymentAction(it, promoCode, false) },
        vm::onEulaAcceptanceRequired,
        { vm.restartWatchAvailability() },
    )

    // The derivedStateOf below reads this, so it sees the newest availability without being
    // rebuilt when only availability changes.
    val currentState = rememberUpdatedState(newValue = availability)

    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded once from the first parameter value, so later changes to
    // startPlayingContentImmediatelyIfReady do not reset the flag.
    val startPlayingIfReady = remember { mutableStateOf(startPlayingContentImmediatelyIfReady) }
    // Keyed on Unit, so it starts once. repeatOnLifecycle reruns the block each time the owner
    // reaches RESUMED and cancels it when the owner drops below RESUMED.
    LaunchedEffect(Unit) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            watchAvailabilityEulaEffect(
                startPlayingContentImmediatelyIfReady = startPlayingContentImmediatelyIfReady,
                startPlayingIfReady = startPlayingIfReady,
                vm = vm,
            )
        }
    }

    val playerState = activity.overlayPlayerState.collectAsState()
    // Reruns on every minimizable-state change. Once the player has been shown, the cleared flag
    // stops a later Hidden state from auto-starting playback again.
    LaunchedEffect(playerState.value.minimizableState) {
        if (playerState.value.minimizableState is MinimizableState.Shown) {
            startPlayingIfReady.value = false
        }
    }

    // The button is hidden while this content is about to start or is already playing
    val isAvailabilityButtonShown = remember(playerState.value.minimizableState) {
        // Recomputes when availability or the flag changes, and the remember key rebuilds it on
        // each player-state change.
        derivedStateOf {
            when (playerState.value.minimizableState) {
                is MinimizableState.Hidden -> {
                    // With the player hidden, the button is hidden only when content is ready and
                    // auto-start is pending. For example, ready with the flag true gives false,
                    // and ready with the flag false gives true.
                    !currentState.value.isReadyToWatch() || !startPlayingIfReady.value
                }

                is MinimizableState.Shown -> {
                    // With the player shown, the button stays visible if another identity is
                    // playing or if this content is not ready.
                    val playedContentIdentity = playerState.value.playerContent?.contentIdentity
                    playedContentIdentity != contentIdentity || !currentState.value.isReadyToWatch()
                }
            }
        }
    }

    // Keyed on both values. If availability turns ready while the flag is true, onPlay runs; a
    // false flag means nothing is started.
    LaunchedEffect(startPlayingIfReady.value, availability) {
        if (startPlayingIfReady.value && availability.isReadyToWatch()) {
            callbacks.onPlay()
        }
    }

    // The action type comes from the content type, so the same mapping drives both the button and
    // internalOnPlay.
    BoxWithWatchAvailabilityButton(
        currentState.value,
        contentIdentity.type.getActionType(),
        callbacks::onClick,
        isAvailabilityButtonShown.value,
        watchedBefore,
        {},
        content,
    )
}

@Composable
fun FavoriteSwitch(isFavorite: Boolean, onClick: () -> Unit) {
    // The toggled value from Switch is dropped; the caller must work out the new state itself.
    Switch(
        isFavorite,
        Icons.Rounded.BookmarkBorder,
        Icons.Rounded.Bookmark,
        onClick = { onClick() },
    )
}

@Composable
fun Switch(
    isActive: Boolean,
    turnedOffIcon: ImageVector,
    turnedOnIcon: ImageVector,
    onClick: (Boolean) -> Unit,
) {
    // Passes the inverted value, so a click while active calls onClick(false). The icon reflects
    // the current isActive.
    IconButton(onClick = { onClick(!isActive) }) {
        Icon(
            imageVector = if (isActive) turnedOnIcon else turnedOffIcon,
            contentDescription = "",
        )
    }
}

@Composable
fun <State, VM> ContentWithNestedViews(
    data: VM,
    stateHandler: PageStateHandler<State>,
    startPlayingContentImmediatelyIfReady: Boolean = false,
    isPreviewVisible: Boolean = true,
    isPreviewFoldable: Boolean = true,
    hidePreviewIfNull: Boolean = false,
    Description: (@Composable (State, Boolean) -> Unit)? = null,
    onDescriptionClick: (() -> Unit)? = null,
    isDescriptionFoldable: Boolean = true,
    TopContent: (@Composable BoxScope.(state: State, isDescriptionShown: Boolean) -> Unit)? = null,
    Content: @Composable (state: State) -> Unit,

    ) where State : WithAvailabilityState,
            State : WithContentIdentity,
            State : WithPreview,
            VM : ViewModel,
            VM : IWatchAvailabilityHandler,
            VM : IRelatedContextViewModel {

    // The block receives the current page state and rebuilds the handler for each new state.
    BindPageToComposable(stateHandler) { state ->
        val currentState = rememberUpdatedState(newValue = state)

        val startPlayingIfReady = remember { mutableStateOf(true) }
        val router = LocalRouter.current

        // Overlay arguments are rebuilt on each recomposition. A null relatedContentContext falls
        // back to RelatedContentContext.Empty.
        WatchAvailabilityButtonHandler(
            vm = data,
            availability = state.availability,
            contentIdentity = state.identity,
            startPlayingContentImmediatelyIfReady = startPlayingContentImmediatelyIfReady,
            overlayArguments = PlayerOverlayArguments(
                PlayerInitialContent.ByContentIdentity(currentState.value.identity),
                data.relatedContentContext
                    ?: RelatedContentContext.Empty,
                true,
            ),
        ) {
            // The description, top content and content lambdas are re-wrapped with casts back to
            // State. The collapsed flag is remembered and starts as true.
            NestedViewsContent(
                description = Description?.let { description -> { s, isCollapsed -> description(s as State, isCollapsed) } },
                topContent = TopContent?.let { top -> { s, isShown -> top(s as State, isShown) } },
                state = state,
                hidePreviewIfNull = hidePreviewIfNull,
                isPreviewVisible = isPreviewVisible,
                isPreviewFoldable = isPreviewFoldable,
                onDescriptionClick = onDescriptionClick,
                isCollapsed = remember { mutableStateOf(true) },
                isDescriptionFoldable = isDescriptionFoldable,
                content = { Content(it as State) },
            )
        }
    }
}
