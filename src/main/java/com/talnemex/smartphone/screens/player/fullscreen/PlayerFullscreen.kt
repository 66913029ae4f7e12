/*
 * Hosts the media player as a Compose overlay that can be swiped between an expanded screen and a
 * collapsed mini player. PlayerOverlay derives a MinimizableState from the view model's screen
 * state and the swipe progress, and hands both to PlayerOverlayInner while the router marks the
 * player visible. PlayerOverlayInner connects view-model event flows to navigation and the
 * activity lifecycle to the view model's attach and detach calls. It sizes the player through
 * PlayerContainerRow from the motion progress. The native player view is built once by
 * rememberPlayerUiView and driven by PlayerUiView; helpers share text, open picture-in-picture and
 * compute the mini player's progress bar.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.LayoutInflater
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.layoutId
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.talnemex.common.TvApplication
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.isChannel
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.utils.WaitChange
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.holders.PlayerUiCallbacks
import com.talnemex.smartphone.features.player.holders.PlayerUiHolderView
import com.talnemex.smartphone.features.player.pip.PipHelper
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlayerOverlay(
    pipHelper: PipHelper?,
    viewModel: FullScreenPlayerViewModel,
    onBackPressedEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    minimizePlayerEvent: Flow<Unit>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
    router: Router,
) {
    // The swipe state starts expanded. The minimizable state below, the swipe modifier and every
    // collapse or expand animation read or move this one instance.
    val swipeableState =
        rememberSwipeableState(PlayerSwipeableState.EXPANDED)
    val playerState by viewModel.playerOverlayScreenState.collectAsState()
    // Hidden when there is no content status. Otherwise the swipe target picks Expanded or
    // Collapsed, wrapped in Transition while the fraction is short of 1. For example, heading to
    // EXPANDED at fraction 0.4 gives Transition(0.4, Expanded).
    val minimizableState: MinimizableState =
        if (playerState.contentWithAvailabilityState.contentStatus == null) {
            MinimizableState.Hidden
        } else {
            val shown = if (swipeableState.progress.to == PlayerSwipeableState.EXPANDED) {
                MinimizableState.Shown.Expanded
            } else {
                MinimizableState.Shown.Collapsed
            }
            // An exact comparison, so any fraction other than exactly 1.0 counts as
            // mid-transition.
            if (swipeableState.progress.fraction != 1.0f) {
                MinimizableState.Shown.Transition(swipeableState.progress.fraction, shown)
            } else {
                shown
            }
        }
    // The minimizable state is still derived while the router hides the player, so the effect
    // below keeps running either way.
    if (router.playerVisibility.value) {
        PlayerOverlayInner(
            swipeableState = swipeableState,
            minimizableState = minimizableState,
            playerOverlayScreenState = playerState,
            pipHelper = pipHelper,
            viewModel = viewModel,
            onBackPressedEvent = onBackPressedEvent,
            bottomOffsetFlow = bottomOffsetFlow,
            minimizePlayerEvent = minimizePlayerEvent,
            onPlayerOverlayStateChanged = onPlayerOverlayStateChanged,
            router = router
        )
    }
    // Keyed on the content identity, so it runs on first composition and again each time different
    // content is loaded.
    LaunchedEffect(
        playerState.contentWithAvailabilityState.playableContentInfo?.content?.identity
    ) {
        // New content pops the player open when it sits collapsed or when no swipe animation is
        // already in progress.
        if (minimizableState is MinimizableState.Shown.Collapsed || !swipeableState.isAnimationRunning) {
            swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Suppress("CyclomaticComplexMethod", "LongMethod")
@Composable
private fun PlayerOverlayInner(
    swipeableState: SwipeableState<PlayerSwipeableState>,
    minimizableState: MinimizableState,
    playerOverlayScreenState: PlayerOverlayScreenState,
    pipHelper: PipHelper?,
    viewModel: FullScreenPlayerViewModel,
    onBackPressedEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    minimizePlayerEvent: Flow<Unit>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
    router: Router
) {
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()

    // Back presses and explicit minimize requests are merged into one stream. With collectLatest,
    // a new event cancels a handler that has not yet finished.
    LaunchedEffect(Unit) {
        merge(minimizePlayerEvent, onBackPressedEvent).collectLatest {
            minimizeOrStopPlayer(viewModel)
        }
    }
    LaunchedEffect(Unit) {
        viewModel.goToSubscriptionsEvent.collectLatest {
            navigateToSubscriptions(router)
        }
    }

    LaunchedEffect(Unit) {
        viewModel.eventNeedAuth.collectLatest {
            navigateToSignIn(router)
        }
    }

    // The payment direction is passed on with the activity and router, so the handler can navigate
    // on either.
    LaunchedEffect(Unit) {
        viewModel.eventPaymentNavigation.collectLatest {
            handlePaymentDirection(activity, router, it)
        }
    }

    // Ties the view model to the activity lifecycle: it attaches when the activity resumes and
    // detaches on pause or when this composable leaves composition.
    DoOnAbilityToPlayChanged {
        if (it) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Resume player view model")
            }
            viewModel.onViewAttached()
        } else {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Stop player view model")
            }
            viewModel.onViewDetached()
        }
    }

    // Stays visible during Transition too, because Transition is a Shown state. Only Hidden fades
    // the player out.
    AnimatedVisibility(
        visible = minimizableState is MinimizableState.Shown,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        val contentIdentity = playerOverlayScreenState.contentWithAvailabilityState.contentStatus

        // A missing content status or identity counts as video.
        val isAudio = contentIdentity?.contentIdentity?.isAudio() == true

        // The code treats 0 as fully expanded and larger values as further collapsed: expanded
        // audio fills the width at 0, and the mini controls appear above 0.
        val motionProgress by remember {
            derivedStateOf(PlayerOverlayInnerMotionProgress(swipeableState)::invoke)
        }
        val density = LocalDensity.current
        val bottomOffset by bottomOffsetFlow.collectAsState(initial = 0)
        // The bottom bar's offset arrives in pixels and is converted to dp, then scaled by the
        // motion. For example, 168 px at density 3 is 56 dp, which becomes 28 dp of bottom padding
        // at progress 0.5 and the full 56 dp when collapsed.
        val bottomNavHeightDp by remember {
            derivedStateOf {
                with(density) {
                    bottomOffset.toDp().value
                } * motionProgress
            }
        }
        // Keeps the latest callback without restarting the effect that uses it, so a new lambda
        // from the caller is not lost.
        val currentOnPlayerOverlayStateChanged = rememberUpdatedState(
            newValue = onPlayerOverlayStateChanged,
        )
        val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomNavHeightDp.dp)
        ) {
            // Null unless the controller is in its Playback state. Pause flag, progress and the
            // mini controls then fall back to unpaused and empty.
            val playbackState =
                (playerOverlayScreenState.controllerState as? PlayerControllerState.Playback)?.playback

            val playableContentInfo = playerOverlayScreenState.contentWithAvailabilityState.playableContentInfo

            // Reruns on every change of state, content, orientation or pause flag.
            LaunchedEffect(
                minimizableState, contentIdentity, isPortrait, playbackState?.paused
            ) {
                updatePlayerOverlayState(contentIdentity, minimizableState, isPortrait, playbackState, currentOnPlayerOverlayStateChanged)
            }
            // With no helper the empty flow never emits, so inPip stays at its initial false.
            val inPictureInPictureStateFlow =
                pipHelper?.isInPictureInPictureStateFlow ?: emptyFlow()
            val inPipState = inPictureInPictureStateFlow.collectAsState(false)
            val inPip by inPipState
            // Entering picture-in-picture snaps straight to the collapsed anchor with no
            // animation.
            LaunchedEffect(inPip) {
                if (inPip) {
                    swipeableState.snapTo(PlayerSwipeableState.COLLAPSED)
                }
            }
            // Recreated for each minimizable state; inPip is read inside, so it is also tracked.
            val screenStatus = remember(minimizableState) {
                derivedStateOf(PlayerOverlayInnerScreenStatus(minimizableState, inPipState)::invoke)
            }
            // Receives the derived screen status and passes each value to
            // playerOverlayScreenStatus with the view model.
            WaitChange(screenStatus) { playerOverlayScreenStatus(viewModel, it) }

            // Corners stay square until 80% of the motion, then grow to 8 dp. For example,
            // progress 0.9 gives (0.9 − 0.8) / 0.2 = 0.5, a 4 dp radius.
            val corners by remember {
                derivedStateOf {
                    val radius = if (motionProgress < .8f) 0.dp else
                        lerp(0.dp, 8.dp, (motionProgress - .8f) / (1f - .8f))
                    RoundedCornerShape(radius)
                }
            }

            // The height reserved for the collapsed player. The player itself is 8 dp shorter,
            // which leaves a margin inside that slot.
            val height =
                dimensionResource(id = R.dimen.available_height_for_collapsed_player)
            val heightPadding = height - 8.dp
            val isChannelDetails: Boolean = contentIdentity?.contentIdentity.isChannel()
            // The collapsed anchor sits at 70% of the screen height, in pixels. For example, 800
            // dp at density 2.5 gives 1400 px.
            val anchorHeight =
                LocalConfiguration.current.screenHeightDp * LocalDensity.current.density * 0.7f
            // Remembered from the first composition: 0 px maps to EXPANDED and anchorHeight maps
            // to COLLAPSED.
            val anchors = remember {
                mutableStateMapOf(
                    0f to PlayerSwipeableState.EXPANDED,
                    anchorHeight to PlayerSwipeableState.COLLAPSED
                )
            }

            // Despite its name, this flag goes to PlayerContainerRow as isFullscreen. Portrait
            // channel details outside picture-in-picture get the 16:9 layout; everything else
            // starts from the full height.
            val swipeAvailable =
                !isChannelDetails || !isPortrait || inPip
            // Dragging is possible only in portrait once the view model is ready to play. A tap
            // anywhere on the row animates back to expanded.
            PlayerContainerRow(
                motionProgress,
                Modifier
                    .swipeable(
                        swipeableState,
                        anchors = anchors,
                        orientation = Orientation.Vertical,
                        enabled = isPortrait && viewModel.isReadyForPlay()
                    )
                    .clickable {
                        scope.launch {
                            swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
                        }
                    },
                swipeAvailable,
                corners,
                height,
                heightPadding
            ) {
                // The player box's corners follow the same radius as the row background, so the
                // rounding matches.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        // An expanded audio part takes the whole screen, where its layout stacks the
                        // toolbar, the cover, the title and the controls.
                        .then(if (isAudio && motionProgress == 0f) Modifier.fillMaxWidth() else Modifier.aspectRatio(16f / 9f, matchHeightConstraintsFirst = false))
                        .clip(corners)
                ) {
                    // The three lambdas let view-model events drive the swipe state and the router
                    // from inside the player view.
                    Player(
                        scope = scope,
                        viewModel = viewModel,
                        pipHelper = pipHelper,
                        motionProgress = motionProgress,
                        playerState = playerOverlayScreenState,
                        isAudio = isAudio,
                        collapse = {
                            scope.launch {
                                swipeableState.animateTo(PlayerSwipeableState.COLLAPSED)
                            }
                        },
                        expand = {
                            scope.launch {
                                swipeableState.animateTo(PlayerSwipeableState.EXPANDED)
                            }
                        },
                        close = {
                            router.showPlayerOverlay(null)
                        }
                    )
                }
                // The mini controls are composed as soon as the motion leaves 0, next to the
                // shrinking player in the same row.
                if (motionProgress > 0f) {
                    // Restarts whenever the playback progress object changes. See
                    // produceMinimizedPlayerProgress for the mapping.
                    val progress by produceMinimizedPlayerProgress(playbackState?.progress, playableContentInfo)
                    // Here Close stops playback through the view model. The close lambda above
                    // hides the overlay through the router instead.
                    MinimizedPlayerControls(
                        title = playableContentInfo?.content?.title.orEmpty(),
                        subtitle = playableContentInfo?.liveEvent?.name.orEmpty(),
                        isPaused = playbackState?.paused == true,
                        isLive = playableContentInfo?.liveEvent != null,
                        progress = progress,
                        onPlayPauseClick = { viewModel.onMinimizedPlayerControlClick() },
                        onCloseClick = { viewModel.stopPlayer() }
                    )
                }
            }
        }
    }
}

/**
 * Mini player controls: a title block, a play or stop toggle and a close button in a row, with a
 * progress bar underneath.
 */
@Composable
internal fun MinimizedPlayerControls(
    title: String,
    subtitle: String,
    isPaused: Boolean,
    isLive: Boolean,
    progress: Float,
    onPlayPauseClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weighted row takes all height left after the progress bar, and the weighted text
        // column takes the width left after the two icons.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = 8.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                // Without a subtitle, the title may wrap to two lines, ellipsized beyond that.
                Text(
                    text = title,
                    color = MaterialTheme.colors.onSurfaceHigh,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (subtitle.isBlank()) 2 else 1,
                    style = MaterialTheme.typography.body1
                )
                if (!subtitle.isBlank()) {
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colors.onSurfaceMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body1
                    )
                }
            }
            // Live content always shows Stop, regardless of the pause flag; otherwise the icon
            // offers the opposite of the current state.
            Icon(
                imageVector = when {
                    isLive -> Icons.Rounded.Stop
                    isPaused -> Icons.Rounded.PlayArrow
                    else -> Icons.Rounded.Pause
                },
                contentDescription = "Play",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onPlayPauseClick() }
                    .padding(8.dp),
                tint = MaterialTheme.colors.onSurface
            )
            Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = "Close",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onCloseClick() }
                    .padding(8.dp),
                tint = MaterialTheme.colors.onSurface
            )
        }
        // Expects progress in 0..1, as produced by produceMinimizedPlayerProgress.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = 12.dp)
        )

    }
}

/**
 * Reports true when the activity resumes and false when it leaves the resumed state or this
 * composable is disposed.
 */
@Composable
private fun DoOnAbilityToPlayChanged(onAbilityToPlayChanged: (Boolean) -> Unit) {
    val activity = LocalActivity.current
    DisposableEffect(Unit) {
        // Both ON_START and ON_PAUSE target STARTED. The flag makes only a pause after a resume
        // report false, so a plain start does not.
        var isResumedOrPaused = false
        val observer = LifecycleEventObserver { _, event ->
            when {
                event === Lifecycle.Event.ON_RESUME -> {
                    isResumedOrPaused = true
                    onAbilityToPlayChanged(true)
                }

                event.targetState == Lifecycle.State.STARTED
                        && isResumedOrPaused -> {
                    isResumedOrPaused = false
                    onAbilityToPlayChanged(false)
                }
            }
        }
        activity.lifecycle.addObserver(observer)
        onDispose {
            activity.lifecycle.removeObserver(observer)
            // Reports false on disposal even if a resume was never seen, so callers stop whatever
            // they started.
            onAbilityToPlayChanged(false)
        }
    }
}

/**
 * Both branches make the same call. Because they sit at different positions in composition,
 * everything PlayerUiView remembers is dropped and rebuilt when isAudio flips.
 */
@Suppress("LongParameterList")
@Composable
internal fun Player(
    scope: CoroutineScope,
    viewModel: FullScreenPlayerViewModel,
    pipHelper: PipHelper?,
    motionProgress: Float,
    playerState: PlayerOverlayScreenState,
    isAudio: Boolean,
    collapse: () -> Unit,
    expand: () -> Unit,
    close: () -> Unit
) {
    // Separate branches so the remembered player view is recreated when the audio mode changes.
    if (isAudio) {
        PlayerUiView(scope, viewModel, pipHelper, motionProgress, playerState, isAudio, collapse, expand, close)
    } else {
        PlayerUiView(scope, viewModel, pipHelper, motionProgress, playerState, isAudio, collapse, expand, close)
    }
}

/**
 * Connects one remembered native player view to the view model: it forwards lifecycle, events, key
 * presses and render state into the view, and handles picture-in-picture entry.
 */
@Suppress("LongParameterList")
@Composable
private fun PlayerUiView(
    scope: CoroutineScope,
    viewModel: FullScreenPlayerViewModel,
    pipHelper: PipHelper?,
    motionProgress: Float,
    playerState: PlayerOverlayScreenState,
    isAudio: Boolean,
    collapse: () -> Unit,
    expand: () -> Unit,
    close: () -> Unit
) {
    // Built once per composition slot; see Player for how the audio mode forces a new one.
    val view = rememberPlayerUiView(viewModel = viewModel, isAudio = isAudio)
    val activity = LocalActivity.current
    val lifecycleState by remember { mutableStateOf(activity.lifecycle.currentState) }
    DoOnAbilityToPlayChanged {
        if (it) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Resume player ui")
            }
            view.onResume()
        } else {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "[np] Stop player ui")
            }
            view.onPause()
        }
    }

    // Each one-off event stream is collected for as long as this composable stays in composition,
    // and each collector starts once.
    LaunchedEffect(Unit) {
        viewModel.showDoubleTapRewindEvent.collect {
            view.showDoubleTapAnimation(it)
        }
    }

    // The orientation is reset before the collapse animation is started.
    LaunchedEffect(Unit) {
        viewModel.collapsePlayerEvent.collect {
            view.resetOrientation()
            collapse()
        }
    }

    LaunchedEffect(Unit) {
        viewModel.expandPlayerEvent.collect { expand() }
    }

    LaunchedEffect(Unit) {
        viewModel.closePlayerEvent.collect { close() }
    }

    LaunchedEffect(Unit) {
        viewModel.showToastEvent.collect { view.showToast(it.first, it.second) }
    }

    LaunchedEffect(Unit) {
        viewModel.showShareDialogEvent.collect {
            share(activity, it)
        }
    }

    // Pushes every new screen state to the picture-in-picture helper, along with the audio flag.
    if (pipHelper != null) {
        LaunchedEffect(playerState) {
            pipHelper.updatePlaybackState(playerState, isAudio)
        }
    }

    // Runs after returning from the settings screen opened by enterToPipAfterPermission. If the
    // permission is now granted, it minimizes and then enters picture-in-picture, but only when
    // the remembered lifecycle state is at least RESUMED.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        if (pipHelper != null && pipHelper.hasPermission()) {
            scope.launch {
                viewModel.onMinimizeClick()
                if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                    pipHelper.enterPictureInPictureModeIfNeed()
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        viewModel.enterOverlayAfterPermissionEvent.collect {
            // Without a helper, the event is ignored.
            enterToPipAfterPermission(activity, pipHelper ?: return@collect, permissionLauncher)
        }
    }

    val focusRequester = remember { FocusRequester() }

    // The factory hands back the remembered view, so the AndroidView never inflates its own.
    AndroidView(
        factory = { view },
        modifier = Modifier
            .layoutId("player", "box")
            .fillMaxSize()
            .pointerInput(Unit) {
                // Keeps a pointer handler that awaits events in an endless loop; the events are
                // not consumed here.
                awaitPointerEventScope {
                    while (true) {
                        awaitPointerEvent()
                    }
                }
            }
            .onKeyEvent {
                // Only key-down is forwarded, and the view's result decides whether the event
                // counts as handled. Key-up events are never reported as handled.
                if (it.type == KeyEventType.KeyDown) {
                    view.handleKeyDown(it.nativeKeyEvent.keyCode)
                } else {
                    false
                }
            }
            .focusRequester(focusRequester)
            .focusable(),
        update = {
            // The audio cover's side margins: 180 px, at most a sixth of the player's width each (a
            // 320 px screen keeps a cover), shrinking to none as the player collapses.
            it.renderState(playerState, (180.dp * (1 - motionProgress)).value.toInt().coerceAtMost(it.width / 6))
        }
    )

    // Runs after the first composition, by which time the focus modifier is attached, so key
    // events reach the view from the start.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/**
 * Remembered with no keys, so the first composition's isAudio picks the layout for good. The two
 * Player branches are what bring a fresh view on a mode change.
 */
@Composable
fun rememberPlayerUiView(
    viewModel: FullScreenPlayerViewModel,
    isAudio: Boolean
): PlayerUiHolderView {
    val activity = LocalActivity.current
    val context = LocalContext.current
    return remember {
        PlayerUiHolderView(context).apply {
            val router = activity.router
            // Inflated without a parent; the holder receives it through init below.
            val playerView = if (isAudio) {
                LayoutInflater.from(context).inflate(R.layout.screen_player_audio, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.screen_player, null)
            }
            // The view model's volume-key and UI-event handlers become the view's callbacks.
            // Chromecast is always enabled, and advertising follows the application's setting.
            init(
                activity = activity,
                router = router,
                view = playerView,
                isChromecastEnabled = true,
                isAdvertisementEnabled = TvApplication.isAdvertisementSupported(),
                callbacks = PlayerUiCallbacks(
                    processVolumeKeyEvent = viewModel::processVolumeKeyEvent,
                    onUiEvent = viewModel::onUiEvent
                ),
                isAudioPlayer = isAudio
            )

        }
    }
}

/**
 * Lays out the player row with a custom height, side inset and vertical position, all driven by
 * the motion progress.
 */
@Composable
private fun PlayerContainerRow(
    motionProgress: Float,
    modifier: Modifier,
    isFullscreen: Boolean,
    corners: RoundedCornerShape,
    availableHeight: Dp,
    collapsedPlayerHeight: Dp,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier
            .layout { measurable, constraints ->
                var height = if (isFullscreen) constraints.maxHeight.toDp()
                else (constraints.maxWidth.toDp() / 16) * 9
                // Full-height mode shrinks linearly over the whole motion. The 16:9 mode keeps its
                // height until 0.8 and shrinks over the rest. For example, 360 dp wide gives 202.5
                // dp, halfway down to the collapsed height at progress 0.9.
                if (isFullscreen) {
                    height = lerp(height, collapsedPlayerHeight, motionProgress)
                } else if (motionProgress >= .8f) {
                    height = lerp(height, collapsedPlayerHeight, (motionProgress - .8f) / (1f - .8f))
                }
                // A side inset that grows from 0 to 8 dp over the last fifth of the motion. It is
                // subtracted twice from the width constraints and added back to the reported
                // width.
                val paddingPx = if (motionProgress < .8f) 0 else
                    lerp(0.dp, 8.dp, (motionProgress - .8f) / (1f - .8f)).roundToPx()
                val horizontalPadding = paddingPx * 2
                // The clamps keep the constraints valid when the inset exceeds the incoming width,
                // and the height never exceeds the parent's maximum.
                val contentPlaceable = measurable.measure(
                    Constraints(
                        minWidth = maxOf(0, constraints.minWidth - horizontalPadding),
                        maxWidth = maxOf(0, constraints.maxWidth - horizontalPadding),
                        minHeight = maxOf(0, constraints.minHeight),
                        maxHeight = minOf(height.roundToPx(), constraints.maxHeight)
                    )
                )
                // The reported height is the content's own height, not the parent's. The top
                // offset below positions the content within it.
                layout(
                    contentPlaceable.width + horizontalPadding,
                    contentPlaceable.height
                ) {
                    // Centers the collapsed player vertically within the space reserved for it, which
                    // the motion brings down to the bottom of the overlay, above the bottom bar.
                    val topOffset = if (motionProgress < .8f) 0 else
                        ((availableHeight.roundToPx() - contentPlaceable.height) / 2).coerceAtLeast(0)
                    // Pushes the content down by the share of height above the reserved slot, in
                    // step with the motion. For example, 2000 px minus a 200 px slot at progress
                    // 0.9 gives 1620 px.
                    val reservedTop = ((constraints.maxHeight - availableHeight.roundToPx()) * motionProgress).toInt()
                    // The horizontal inset places the content so it stays centred between equal
                    // side margins.
                    contentPlaceable.place(paddingPx, reservedTop + topOffset)
                }
            }
            .background(
                color = MaterialTheme.colors.surface,
                shape = corners
            )
            .then(modifier),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        content = content
    )
}

/**
 * When the permission is missing, opens the system picture-in-picture settings for this package.
 * The result returns to the launcher's callback in PlayerUiView. With the permission already
 * granted, it enters picture-in-picture directly.
 */
internal fun enterToPipAfterPermission(
    activity: AppCompatActivity,
    helper: PipHelper,
    launcher: ActivityResultLauncher<Intent>
) {
    if (!helper.hasPermission()) {
        val intent = Intent(
            "android.settings.PICTURE_IN_PICTURE_SETTINGS",
            Uri.parse("package:${activity.packageName}")
        )
        // Any exception thrown by the launch is swallowed, so a device without that settings
        // screen simply does nothing.
        runCatching {
            launcher.launch(intent)
        }
    } else {
        helper.enterPictureInPictureModeIfNeed()
    }
}

/**
 * Shares plain text through the system chooser titled with the share_via string.
 */
internal fun share(context: Context, text: String) {
    val intent = Intent(Intent.ACTION_SEND).also {
        it.type = "text/plain"
        it.putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)))
}

/**
 * Maps playback progress to a 0..1 fraction for the mini player's bar, restarting whenever the
 * progress object changes.
 */
@Composable
@Suppress("LongMethod")
internal fun produceMinimizedPlayerProgress(
    progress: PlayerProgress?,
    info: PlayableContentInfo?
): State<Float> =
    produceState(0f, progress) {
        when (progress) {
            is PlayerProgress.Live -> {
                val event = info?.liveEvent
                if (event != null) {
                    // For a live event, ticks every 5 seconds starting immediately, and hands each
                    // tick to a collector built from the event and this producer scope. Without an
                    // event, the value is not set.
                    ticker(TimeUnit.SECONDS.toMillis(5L), 0L).consumeAsFlow().collect(MinimizedPlayerProgressCollector(event, this))
                }
            }
            is PlayerProgress.Timeshift -> value =
                (progress.maxOffset - progress.offset).toFloat() / progress.maxOffset
            is PlayerProgress.Vod -> value =
                if (progress.durationMs > 0) progress.positionMs.toFloat() / progress.durationMs.toFloat() else 0f
            // Timeshift is the distance from the live edge: maxOffset 60000 and offset 15000 give
            // 0.75. VOD gives 30000 of 120000 = 0.25, and a zero duration gives 0. No progress at
            // all resets to 0.
            null -> value = 0f
            else -> Unit
        }
    }
