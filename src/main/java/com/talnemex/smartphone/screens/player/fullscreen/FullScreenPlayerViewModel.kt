/*
 * Runs a full-screen video player screen. The view sends events to onUiEvent, which routes them to
 * the PlayerController object, the controls-mode controller, the brightness, scale and sleep-timer
 * helpers, or one-shot event flows that the view collects. The coroutines started in
 * onViewAttached feed player state, related content, controls mode, timer status and scale back
 * into private fields. updateUiState then merges those fields into one PlayerOverlayScreenState in
 * playerOverlayScreenState. onViewAttached and onViewDetached must be called in pairs: attach
 * records every collector job, and detach cancels them and resets orientation and timer state.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.TvApplication
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.auth.config.license.EulaAcceptedPreference
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.PlayerScaleController
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.related.ObserveRelatedContent
import com.talnemex.common.player.related.RelatedContentState
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.player.states.PlayerScaleState
import com.talnemex.common.player.states.RelatedContentPlaylist
import com.talnemex.common.utils.eventFlow
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.ControlsMode
import com.talnemex.smartphone.features.player.ControlsModeController
import com.talnemex.smartphone.features.player.OptionsListBuilder
import com.talnemex.smartphone.features.player.helpers.PlayerBrightnessHelper
import com.talnemex.smartphone.features.player.helpers.Shortcut
import com.talnemex.smartphone.features.player.holders.PlayerUiEvent
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.NavigationButtonMode
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.smartphone.features.player.timer.SleepTimerHelper
import com.talnemex.smartphone.features.player.timer.SleepTimerStatus
import com.talnemex.smartphone.features.player.timer.TimerInfo
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope

/**
 * The class implements ISubscribeHandler by delegating to subscribeHandler, which is taken from
 * the Toothpick scope unless the caller passes one. Purchase and sign-in handling below go through
 * that delegate.
 */
class FullScreenPlayerViewModel(
    scope: Scope,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(),
    ISubscribeHandler by subscribeHandler {

    /**
     * Emitted by the options list's overlay entry. The view answers it by asking for the overlay
     * permission before entering overlay mode.
     */
    val enterOverlayAfterPermissionEvent = eventFlow<Unit>()
    val showShareDialogEvent = eventFlow<String>()
    val showToastEvent = eventFlow<Pair<String, Int>>()
    val goToSubscriptionsEvent = eventFlow<Unit>()

    /**
     * Holds the related-content list, its visibility flag, its visible index range and its
     * context. Player state changes refill it, and stopPlayer clears it.
     */
    internal val relatedContentFlow = ObserveRelatedContent(scope)

    /**
     * Set only by onOrientationChanged and reset on detach. processVolumeKeyEvent consumes volume
     * keys only while this is true.
     */
    private var isLandscape = false

    private var relatedContentState: RelatedContentState = RelatedContentState.None
    private var navigationButtonMode: NavigationButtonMode = NavigationButtonMode.MINIMIZE
    private var screenStatus: PlayerScreenStatus = PlayerScreenStatus.EXPANDED
    /**
     * The last state pushed by onPlayerControllerStateChanged. Most decisions below (favorites,
     * shortcuts, seeking, volume keys) read this copy rather than asking the player.
     */
    private var playerControllerState = PlayerControllerState.stub()
    /**
     * Kept here so updateUiState can copy it into the screen state. It is written from inside this
     * module by the scale collector.
     */
    internal var scaleState: PlayerScaleState? = null
        internal set

    internal val scaleController = PlayerScaleController()

    /**
     * The helper gets the view model scope for its countdown and reports through showToast. stop()
     * and onViewDetached cancel it.
     */
    internal val sleepTimer = SleepTimerHelper(
        viewModelScope,
        ::showToast
    )

    internal val player = PlayerController

    private val brightnessHelper = PlayerBrightnessHelper()

    /**
     * The gesture and option logic calls back into this view model through these lambdas: content
     * switching, volume and brightness deltas, toasts and double-tap rewind. That way the volume
     * and brightness changes always end with updateUiState.
     */
    internal val controlsModeController = ControlsModeController(
        player::switchToNextContent,
        player::switchToPreviousContent,
        { delta -> changeVolume(delta) },
        { delta -> changeBrightnessBy(delta) },
        ::showToast,
        ::rewindByDoubleTap,
    )
    /**
     * Each option row gets a callback. The two favorites lambdas pass true for add and false for
     * remove to addOrRemoveFavorites. The option-selected callbacks switch the controls mode so
     * the matching sub-list opens.
     */
    private val optionsBuilder = OptionsListBuilder(
        SleepTimerHelper.getAvailableTimers(),
        ::selectBandwidth,
        ::selectLanguage,
        ::selectTimer,
        controlsModeController::onLockScreenOptionSelected,
        true,
        ::showShareDialog,
        { addOrRemoveFavorites(true) },
        { addOrRemoveFavorites(false) },
        ::addShortcutToHomeScreen,
        controlsModeController::onBandwidthOptionSelected,
        controlsModeController::onLanguagesOptionSelected,
        controlsModeController::onSubtitlesOptionSelected,
        { enterOverlayAfterPermissionEvent.tryEmit(Unit) },
        controlsModeController::onTimersOptionSelected,
    )

    /**
     * Collects every job started in onViewAttached so onViewDetached can cancel them all in one
     * pass.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * These are written by the controls-mode and sleep-timer observers and read by
     * buildControlsModeState each time the UI state is rebuilt.
     */
    internal var controlsMode = ControlsMode.HIDDEN
    internal var timerStatus: SleepTimerStatus = SleepTimerStatus.Idle

    private var relatedContentContext: RelatedContentContext = RelatedContentContext.Empty

    /**
     * Null arguments give null initial content and an empty related context. The context is stored
     * first because each later player state change passes it to relatedContentFlow.
     */
    fun showContent(arguments: PlayerOverlayArguments?) {
        val initialContent = arguments?.initialContent
        relatedContentContext = arguments?.relatedContentContext ?: RelatedContentContext.Empty
        // Checking for active loggers first skips building the log string when nothing would print
        // it.
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "[np] showContent $initialContent relatedContentContext $relatedContentContext")
        }
        // Hands the content to the player, with true as the second argument. The controls and
        // navigation button are then refreshed right away, without waiting for the player state
        // flow.
        player.setContent(initialContent, true)
        updateUiState()
    }

    val expandPlayerEvent = eventFlow<Unit>()
    val collapsePlayerEvent = eventFlow<Unit>()
    val closePlayerEvent = eventFlow<Unit>()
    val showDoubleTapRewindEvent = eventFlow<DoubleTapRewindData>()

    /**
     * The initial value is built from the field defaults declared above, so it shows the expanded
     * screen, the minimize button, the stub controller state and hidden, unlocked controls. After
     * that, updateUiState replaces the value as a whole.
     */
    val playerOverlayScreenState = MutableStateFlow(
        PlayerOverlayScreenState(
            screenStatus = screenStatus,
            navigationButtonMode = navigationButtonMode,
            controllerState = playerControllerState,
            controlsState = ControlsUiModeState.Hidden(
                isLocked = false,
                showVolumeValue = null,
                showBrightnessValue = null
            ),
            relatedContentState = relatedContentState,
            scaleState = scaleState,
        )
    )

    /**
     * Every collector is registered through startJob so that onViewDetached can cancel all of them
     * together. Controls mode and scale are collected on Dispatchers.Default.
     */
    fun onViewAttached() {
        // The player and brightness helper are attached before any collector starts, so the
        // observers begin reading a player that already knows it has a view.
        player.onViewAttached()
        brightnessHelper.onViewAttached()
        // Each observer is built around this view model and calls its internal callbacks.
        // ProfileChangeObserver and ScaleCollector are invoked with the launched coroutine scope;
        // the others expose observe().
        startJob { viewModelScope.launch { ProfileChangeObserver(this@FullScreenPlayerViewModel)(this) } }
        startJob { viewModelScope.launch { RelatedContentObserver(this@FullScreenPlayerViewModel).observe() } }
        startJob { viewModelScope.launch { PlayerStateObserver(this@FullScreenPlayerViewModel).observe() } }
        // The controls-mode controller is attached before its mode observer is launched further
        // down.
        controlsModeController.onViewAttached()
        startJob { viewModelScope.launch { SleepTimerStatusObserver(this@FullScreenPlayerViewModel).observe() } }
        startJob {
            viewModelScope.launch(Dispatchers.Default) {
                ControlsModeObserver(this@FullScreenPlayerViewModel).observe()
            }
        }
        startJob {
            viewModelScope.launch(Dispatchers.Default) {
                ScaleCollector(this@FullScreenPlayerViewModel)(this)
            }
        }
    }

    /**
     * The controller sees the new status before the field changes, and the screen state is rebuilt
     * afterwards so the emitted state carries the new status.
     */
    fun onScreenStatusChanged(newScreenStatus: PlayerScreenStatus) {
        controlsModeController.onScreenStatusChanged(newScreenStatus)
        screenStatus = newScreenStatus
        updateUiState()
    }

    /**
     * Stops playback, tells the view to close, and clears the related-content source with null
     * identity and context, so no related list is kept for the closed content.
     */
    fun stopPlayer() {
        player.stop()
        closePlayerEvent.tryEmit(Unit)
        relatedContentFlow.setRelatedData(null, null)
    }

    fun onMinimizeClick() {
        collapsePlayerEvent.tryEmit(Unit)
    }

    fun onUiEvent(event: PlayerUiEvent) {
        when (event) {
            is PlayerUiEvent.ControlsEvent -> onControlsEvent(event)
            is PlayerUiEvent.SurfaceEvent -> onSurfaceEvent(event)
            is PlayerUiEvent.GestureEvent -> onGestureEvent(event)
            is PlayerUiEvent.WatchAvailabilityEvent -> onWatchAvailabilityEvent(event)
            is PlayerUiEvent.RelatedContentEvent -> onRelatedContentEvent(event)
            is PlayerUiEvent.OrientationChanged -> onOrientationChanged(event.isLandscape)
        }
    }

    /**
     * The branches are checked in order. Paused playback resumes. Playing content that allows
     * rewind and pause is paused. Other playing content, such as a stream without pause, is
     * stopped. An idle player starts if it is ready. Otherwise a collapsed screen is expanded. For
     * example, a live Playback with paused false and rewindAndPauseAllowed false falls through to
     * stop().
     */
    fun onMinimizedPlayerControlClick() {
        val state = (playerControllerState as? PlayerControllerState.Playback)?.playback
        when {
            state?.paused == true -> player.play()
            state?.progress?.rewindAndPauseAllowed == true -> player.pause()
            state != null -> player.stop()
            (playerControllerState as? PlayerControllerState.Idle) != null -> {
                player.playIfReady()
            }

            screenStatus == PlayerScreenStatus.COLLAPSED -> {
                expandPlayerEvent.tryEmit(Unit)
            }

            else -> {}
        }
    }

    /**
     * Finds the seek offset of the nearest program start beyond the current position. Each diff is
     * how many ms ago an item started. Forward takes the first diff more than 20 s below offset,
     * and backward takes the last diff more than 20 s above it. Example: offset 600000 and diffs
     * [1200000, 500000, 100000]. Forward returns 500000. Backward returns 1200000 when maxOffset
     * is 3600000, but maxOffset itself when maxOffset is 900000.
     */
    private fun findEventStartPosition(
        list: List<ProgramEventItem>,
        offset: Int,
        direction: RewindDirection,
        maxOffset: Int
    ): Int {
        // Diffs are measured against wall-clock time, so they count back from now in the same
        // direction as the timeshift offset.
        val now = System.currentTimeMillis()
        if (list.isNotEmpty()) {
            val diffs = list.map { item -> now - item.startAt.time }
            (
                    if (direction == RewindDirection.FORWARD) {
                        diffs.firstOrNull { it < offset - 20000 } /*diff + 20 sec < seek position*/
                    } else {
                        diffs.lastOrNull { it > offset + 20000 } /*diff - 20 sec > rewind position*/
                    }
                    )?.toInt()?.takeIf { it < maxOffset }?.let { return it }
        }
        // With an empty list or no match, forward returns 0 (the same position seekToLive uses)
        // and backward returns maxOffset.
        return if (direction == RewindDirection.FORWARD) 0 else maxOffset
    }

    fun playIfReady() {
        player.playIfReady()
    }

    fun isReadyForPlay(): Boolean = player.isReadyToWatch()

    /**
     * Returns true when the key is consumed. That happens only during non-Chromecast playback in
     * landscape with the screen unlocked. In that case the volume changes by a key step and the
     * volume indicator is shown. In every other case the player is asked to sync volume later, and
     * false leaves the key to the caller.
     */
    fun processVolumeKeyEvent(up: Boolean): Boolean {
        val playback = playerControllerState as? PlayerControllerState.Playback
        return if (playback != null && playback.playerType != PlayerControllerState.PlayerType.Chromecast && isLandscape
            && controlsMode != ControlsMode.SCREEN_LOCKED
        ) {
            player.changeVolumeByKey(up)
            controlsModeController.onVolumeChanged()
            updateUiState()
            true
        } else {
            player.pendingSyncVolume()
            false
        }
    }

    /**
     * Undoes onViewAttached. Clearing the job list after cancelling keeps the next attach from
     * holding stale jobs, and isLandscape returns to false until the next orientation event.
     */
    fun onViewDetached() {
        player.onViewDetached()
        isLandscape = false
        jobs.forEach { it.cancel() }
        jobs.clear()
        brightnessHelper.onViewDetached()
        AnalyticsManager.sendIndex(null)
        // Detaching the view also cancels any running sleep timer, so a timer does not outlive the
        // screen.
        sleepTimer.cancelTimer()
    }

    /**
     * Rebuilds the whole screen state from the current fields. Content that is not ready to watch
     * switches the navigation button from minimize to close. Every handler that changes a field
     * must call this for the view to see the change.
     */
    internal fun updateUiState() {
        val isAvailable =
            playerControllerState.contentWithAvailability.watchAvailability.isReadyToWatch()
        navigationButtonMode = if (isAvailable) {
            NavigationButtonMode.MINIMIZE
        } else {
            NavigationButtonMode.CLOSE
        }
        val controlModeState = buildControlsModeState(
            controlsMode,
            playerControllerState as? PlayerControllerState.Playback
        )
        playerOverlayScreenState.value = PlayerOverlayScreenState(
            screenStatus = screenStatus,
            navigationButtonMode = navigationButtonMode,
            controllerState = playerControllerState,
            controlsState = controlModeState,
            relatedContentState = relatedContentState,
            scaleState = scaleState,
        )
    }

    /**
     * Used for related-content clicks, so chosen items go through the same setContent call as
     * showContent.
     */
    private fun playContent(content: PlayerInitialContent) {
        player.setContent(content, true)
    }

    /**
     * Runs only when the content status is Ready. The request goes to the IO dispatcher with
     * stubExceptionHandler, so a failure is handled there instead of reaching the view model
     * scope. Other statuses are ignored.
     */
    private fun addOrRemoveFavorites(favorite: Boolean) {
        playerControllerState.contentWithAvailability.contentStatus?.let { status ->
            if (status is PlayerContentStatus.Ready<*>) {
                viewModelScope.launch(stubExceptionHandler + Dispatchers.IO) {
                    AddOrRemoveFavorites(favorite, status).run()
                }
            }
        }
    }

    private fun toggleReminder() {
        // Intentionally does nothing.
    }

    /**
     * Works only for a Ready channel. A shortcut is made from the channel id, name and logo, and
     * only when the logo yields an image; any other content does nothing.
     */
    internal fun addShortcutToHomeScreen() {
        playerControllerState.contentWithAvailability.contentStatus?.let {
            (it as? PlayerContentStatus.Ready.Channel)?.item?.info?.apply {
                logo.getImage(true)?.let { uri ->
                    Shortcut.create(id, name, uri)
                }
            }
        }
    }

    /**
     * Stores the new state and gives the player a playlist. A Content state maps its items to
     * initial content, dropping those that cannot be converted, and uses the flow's context (Empty
     * if null). Any other state gives an empty playlist, so next/previous have nothing to switch
     * to.
     */
    internal fun onRelatedContentChanged(relatedContentState: RelatedContentState) {
        this.relatedContentState = relatedContentState
        val playlist = (relatedContentState as? RelatedContentState.Content)?.let { content ->
            val isDownloaded =
                relatedContentFlow.context is RelatedContentContext.Downloaded
            RelatedContentPlaylist(
                relatedContentFlow.context ?: RelatedContentContext.Empty,
                content.items.mapNotNull { it.toInitialContent(isDownloaded) }
            )
        } ?: RelatedContentPlaylist(RelatedContentContext.Empty, emptyList())
        player.setPlaylist(playlist)
        updateUiState()
    }

    /**
     * A null link emits nothing, so the view never opens a share dialog without a link.
     */
    internal fun showShareDialog(link: String?) {
        link?.let { showShareDialogEvent.tryEmit(it) }
    }

    /**
     * Expanding or collapsing updates both the flow's visibility and the controls mode. Scroll
     * events only report to the related-content source, which handles paging and tracks the
     * visible range.
     */
    private fun onRelatedContentEvent(event: PlayerUiEvent.RelatedContentEvent) {
        when (event) {
            PlayerUiEvent.RelatedContentEvent.Collapsed -> {
                relatedContentFlow.isVisible.value = false
                controlsModeController.onRelatedContentCollapsed()
            }

            PlayerUiEvent.RelatedContentEvent.Expanded -> {
                relatedContentFlow.isVisible.value = true
                controlsModeController.onRelatedContentExpanded()
            }

            is PlayerUiEvent.RelatedContentEvent.RelatedContentClick -> {
                val isDownloaded =
                    relatedContentFlow.context is RelatedContentContext.Downloaded
                event.content.toInitialContent(isDownloaded)?.let {
                    playContent(it)
                }
            }

            PlayerUiEvent.RelatedContentEvent.ScrollNearToEnd ->
                relatedContentFlow.handleScrollNearToEnd()

            is PlayerUiEvent.RelatedContentEvent.ScrolledToItem -> {
                // Stores the inclusive range of visible positions; for example, first 2 and last 5
                // store 2..5.
                relatedContentFlow.displayedListState.visibleIndexRangeFlow.value =
                    event.firstPosition..event.lastPosition
            }
        }
    }

    /**
     * Age, EULA and navigation answers from the availability overlay are handled here. The player
     * state that follows is expected to reflect them.
     */
    private fun onWatchAvailabilityEvent(event: PlayerUiEvent.WatchAvailabilityEvent) {
        when (event) {
            is PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult ->
                if (event.isAdult) {
                    // Confirms the age for the current content id with the content's minimum age.
                    // When the content has no rating, the adult minimum from resources is used.
                    UseCaseSet.ageRestrictionManager
                        .confirmAgeByUser(
                            playerControllerState.contentWithAvailability.playableContentInfo?.content?.id,
                            playerControllerState
                                .contentWithAvailability
                                .playableContentInfo
                                ?.ratingItem
                                ?.minimumAge
                                ?: TvApplication.instance.resources.getInteger(R.integer.adult_min_age)
                        )
                } else {
                    UseCaseSet.ageRestrictionManager.declineAgeConfirmationByUser()
                }

            PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted ->
                EulaAcceptedPreference.value = true

            PlayerUiEvent.WatchAvailabilityEvent.ReminderClick -> toggleReminder()
            PlayerUiEvent.WatchAvailabilityEvent.SignInClick -> goToSignIn()
            PlayerUiEvent.WatchAvailabilityEvent.StartPlayback -> player.playIfReady()
            PlayerUiEvent.WatchAvailabilityEvent.SubscriptionsClick -> goToSubscriptions()
            is PlayerUiEvent.WatchAvailabilityEvent.PurchaseClick -> {
                // Stop current playback before entering payment flow
                stopPlayer()
                // Playback is already stopped here. The purchasable content is passed to the
                // delegated payment handler with null and false.
                resolvePaymentAction(event.purchasableContent, null, false)
            }
        }
    }

    /**
     * Both navigation paths stop the player first, so playback does not continue behind the
     * subscription or sign-in screen.
     */
    private fun goToSubscriptions() {
        stopPlayer()
        goToSubscriptionsEvent.tryEmit(Unit)
    }

    private fun goToSignIn() {
        stopPlayer()
        // eventNeedAuth is not declared in this class; the view is told that sign-in is needed
        // through it.
        eventNeedAuth.tryEmit(Unit)
    }

    private fun setOverridingSystemBrightness(overridingSystemBrightness: Boolean) {
        brightnessHelper.setOverridingSystemBrightness(overridingSystemBrightness)
    }

    /**
     * Offset 0 is the live position, the same value findEventStartPosition returns for a forward
     * seek with no match.
     */
    private fun seekToLive() {
        player.seekTo(0)
    }

    private fun play() {
        player.play()
    }

    private fun pause() {
        player.pause()
    }

    /**
     * Unlike pause, stopping also cancels the sleep timer.
     */
    private fun stop() {
        player.stop()
        sleepTimer.cancelTimer()
    }

    /**
     * Both delta handlers apply the change, let the controller switch to the matching indicator
     * mode, then rebuild the state so the new value is shown.
     */
    private fun changeBrightnessBy(delta: Float) {
        brightnessHelper.changeBy(delta)
        controlsModeController.onBrightnessChanged()
        updateUiState()
    }

    private fun changeVolume(delta: Float) {
        player.changeVolumeBy(delta)
        controlsModeController.onVolumeChanged()
        updateUiState()
    }

    private fun switchToNextScale() {
        scaleController.switchToNextScale()
    }

    /**
     * Brightness override follows orientation and is on only in landscape. Controls and scale are
     * told about the orientation, and volume is queued for sync because key handling depends on
     * isLandscape.
     */
    private fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        setOverridingSystemBrightness(isLandscape)
        controlsModeController.onOrientationChanged(isLandscape)
        scaleController.onOrientationChanged(isLandscape)
        player.pendingSyncVolume()
    }

    private fun onSurfaceEvent(event: PlayerUiEvent.SurfaceEvent) {
        when (event) {
            is PlayerUiEvent.SurfaceEvent.SurfaceCreated -> {
                player.onSurfaceCreated(event.surface)
            }

            is PlayerUiEvent.SurfaceEvent.SurfaceChanged -> {
                player.onSurfaceSizeChanged(event.size)
            }

            is PlayerUiEvent.SurfaceEvent.SurfaceDestroyed -> {
                player.onSurfaceDestroyed()
            }
        }
    }

    private fun onGestureEvent(event: PlayerUiEvent.GestureEvent) {
        when (event) {
            is PlayerUiEvent.GestureEvent.DoubleTap -> {
                controlsModeController.onDoubleTap(event.isLeftSide, event.eventX, event.eventY)
            }

            is PlayerUiEvent.GestureEvent.HorizontalFling -> {
                controlsModeController.onHorizontalFling(event.isLeftToRight)
            }

            // While collapsed, a tap only expands the player. Controls toggle only on a screen
            // that is not collapsed.
            PlayerUiEvent.GestureEvent.SingleTap -> {
                if (screenStatus == PlayerScreenStatus.COLLAPSED) {
                    expandPlayerEvent.tryEmit(Unit)
                } else {
                    controlsModeController.onSingleTap()
                }
            }

            is PlayerUiEvent.GestureEvent.VerticalScroll -> {
                controlsModeController.onVerticalScroll(
                    event.isLeftSide,
                    event.valuePercent
                )
            }

            is PlayerUiEvent.GestureEvent.UserInteractingWithUiStatus -> {
                controlsModeController.updateUserInteracting(event.isInteracting)
            }
        }
    }

    private fun onControlsEvent(event: PlayerUiEvent.ControlsEvent) {
        when (event) {
            PlayerUiEvent.ControlsEvent.MinimizeClick -> onMinimizeClick()
            PlayerUiEvent.ControlsEvent.CloseClick -> stopPlayer()
            is PlayerUiEvent.ControlsEvent.RewindToNearEvent -> {
                seekToNearTimestamp(event.timeshiftEvent, event.rewindDirection)
            }

            is PlayerUiEvent.ControlsEvent.RewindToContent -> {
                // Moving forward past the last item clears the content when switchToNextContent
                // returns false. Moving backward has no such fallback.
                if (event.direction == RewindDirection.FORWARD) {
                    if (!player.switchToNextContent()) {
                        player.setContent(null)
                    }
                } else {
                    player.switchToPreviousContent()
                }
            }

            PlayerUiEvent.ControlsEvent.PauseClick -> pause()
            PlayerUiEvent.ControlsEvent.PlayClick -> play()
            PlayerUiEvent.ControlsEvent.StopClick -> stop()
            PlayerUiEvent.ControlsEvent.RetryStartPlaybackClick -> player.retryAfterError()
            is PlayerUiEvent.ControlsEvent.RewindButtonPressed -> {
                player.rewindController.onRewindPressed(event.direction)
            }

            PlayerUiEvent.ControlsEvent.RewindButtonReleased -> {
                player.rewindController.onRewindReleased()
            }

            is PlayerUiEvent.ControlsEvent.SeekPressOnProgress -> {
                onSeekPressOnPosition(event.progress)
            }

            PlayerUiEvent.ControlsEvent.SeekReleased -> {
                player.rewindController.onSeekReleased()
            }

            PlayerUiEvent.ControlsEvent.TimerClick -> {
                controlsModeController.onTimersOptionSelected()
            }

            PlayerUiEvent.ControlsEvent.SwitchScaleClick -> {
                switchToNextScale()
            }

            PlayerUiEvent.ControlsEvent.TutorialPassed -> {
                controlsModeController.onTutorialPassed()
            }

            PlayerUiEvent.ControlsEvent.DialogClosed -> {
                controlsModeController.onDialogClosed()
            }

            PlayerUiEvent.ControlsEvent.LiveClick -> seekToLive()
            PlayerUiEvent.ControlsEvent.MoreOptionsClick -> {
                controlsModeController.onMoreOptionsClick()
            }
        }
    }

    /**
     * With timeshift progress it seeks to the nearest program start in the list. Without timeshift
     * progress the same direction switches content, forward to next and backward to previous.
     */
    private fun seekToNearTimestamp(list: List<ProgramEventItem>, direction: RewindDirection) {
        ((playerControllerState as? PlayerControllerState.Playback)?.playback?.progress as? PlayerProgress.Timeshift)
            ?.let { progress ->
                val seekPosition = findEventStartPosition(
                    list,
                    progress.offset,
                    direction,
                    progress.maxOffset
                )
                player.seekTo(seekPosition)
            }
            ?: run {
                if (direction == RewindDirection.FORWARD) {
                    player.switchToNextContent()
                } else {
                    player.switchToPreviousContent()
                }
            }
    }

    /**
     * For timeshift the touched position is converted by taking it from maxOffset. For example,
     * position 600000 with maxOffset 3600000 seeks at 3000000. Other progress types pass the
     * position through unchanged.
     */
    private fun onSeekPressOnPosition(position: Int) {
        val progress = (playerControllerState as? PlayerControllerState.Playback)
            ?.playback
            ?.progress
        (progress as? PlayerProgress.Timeshift)
            ?.let {
                val invertedPosition = it.maxOffset - position
                player.rewindController.onSeekPressedOnPositionMs(invertedPosition)
            } ?: player.rewindController.onSeekPressedOnPositionMs(position)
    }

    /**
     * A double tap sends a press and an immediate release to the rewind controller, which gives
     * one rewind step, then emits the data for the view's indicator. Live progress skips all of
     * it.
     */
    internal fun rewindByDoubleTap(direction: RewindDirection, x: Float, y: Float) {
        val progress = (playerControllerState as? PlayerControllerState.Playback)?.playback?.progress
        if (progress !is PlayerProgress.Live) {
            player.rewindController.onRewindPressed(direction)
            player.rewindController.onRewindReleased()
            showDoubleTapRewindEvent.tryEmit(DoubleTapRewindData(direction, 10, x, y))
        }
    }

    internal fun selectTimer(timer: TimerInfo) {
        sleepTimer.updateTimer(timer)
    }

    /**
     * The options-based modes differ only in the wrapper. Main controls and related both use
     * Controls, and related sets relatedExpanded to true; the selection and options modes use
     * Options. Every mode not listed maps to Hidden. It is marked locked only for SCREEN_LOCKED
     * and shows a volume or brightness value only in the VOLUME or BRIGHTNESS mode.
     */
    private fun buildControlsModeState(
        controlsMode: ControlsMode,
        playback: PlayerControllerState.Playback?
    ): ControlsUiModeState {
        return when (controlsMode) {
            ControlsMode.TUTORIAL -> ControlsUiModeState.Shown.Tutorial
            ControlsMode.MAIN_CONTROLS -> {
                ControlsUiModeState.Shown.WithOptions.Controls(
                    relatedExpanded = false,
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            ControlsMode.RELATED -> {
                ControlsUiModeState.Shown.WithOptions.Controls(
                    relatedExpanded = true,
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            ControlsMode.BANDWIDTH_SELECTION -> {
                ControlsUiModeState.Shown.WithOptions.Options(
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            ControlsMode.AUDIO_LANGUAGE_SELECTION -> {
                ControlsUiModeState.Shown.WithOptions.Options(
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            ControlsMode.SUBTITLE_LANGUAGE_SELECTION -> {
                ControlsUiModeState.Shown.WithOptions.Options(
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            ControlsMode.SLEEP_TIMER_SELECTION -> {
                ControlsUiModeState.Shown.WithOptions.Options(
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            ControlsMode.OPTIONS -> {
                ControlsUiModeState.Shown.WithOptions.Options(
                    optionsState = buildOptionsList(playback, controlsMode)
                )
            }

            else -> {
                ControlsUiModeState.Hidden(
                    isLocked = controlsMode == ControlsMode.SCREEN_LOCKED,
                    showVolumeValue = if (controlsMode == ControlsMode.VOLUME) player.getVolume() else null,
                    showBrightnessValue = if (controlsMode == ControlsMode.BRIGHTNESS) {
                        brightnessHelper.lastOverriddenBrightness
                    } else {
                        null
                    },
                )
            }
        }
    }

    /**
     * The builder gets the playback, timer status, mode and availability. The last argument is
     * true only when the playback's player type is Ivi; it is false when there is no playback.
     */
    private fun buildOptionsList(
        playback: PlayerControllerState.Playback?,
        controlsMode: ControlsMode
    ): PlayerOptionsListState = optionsBuilder.buildOptionsList(
        playback?.playback,
        timerStatus,
        controlsMode,
        playerControllerState.contentWithAvailability,
        playback?.playerType == PlayerControllerState.PlayerType.Ivi
    )

    /**
     * The old content id is read from the field before the field is replaced. When the ids differ,
     * including null to an id, the controls controller is told the content changed. Scale sizes
     * are updated only during playback. The related source gets the new identity with the context
     * from showContent.
     */
    internal fun onPlayerControllerStateChanged(
        playerControllerState: PlayerControllerState
    ) {
        val oldContentId =
            this@FullScreenPlayerViewModel.playerControllerState.contentWithAvailability.contentStatus?.contentIdentity?.id
        val newContentId =
            playerControllerState.contentWithAvailability.contentStatus?.contentIdentity?.id
        if (oldContentId != newContentId) {
            controlsModeController.onContentChanged()
        }
        (playerControllerState as? PlayerControllerState.Playback)?.playback?.let {
            scaleController.updateSizes(it.videoSize, it.surfaceSize)
        }
        relatedContentFlow.setRelatedData(
            playerControllerState.contentWithAvailability.playableContentInfo?.content?.identity,
            relatedContentContext,
        )
        // The field is assigned before the controller callback and updateUiState, so both see the
        // new state.
        this@FullScreenPlayerViewModel.playerControllerState = playerControllerState
        controlsModeController.onPlayerControllerStateChanged(playerControllerState)
        updateUiState()
    }

    internal fun selectBandwidth(bandwidth: PlayerBandwidth) {
        player.setBandwidth(bandwidth)
    }

    internal fun selectLanguage(language: PlayerLanguage) {
        player.setLanguage(language)
    }

    /**
     * Takes a factory rather than a Job, so the job is recorded the moment it is launched.
     */
    private fun startJob(newJob: () -> Job) {
        jobs += newJob()
    }

    /**
     * Text and duration are sent as a pair; the sleep timer and the controls controller both
     * report through here.
     */
    internal fun showToast(text: String, duration: Int) {
        showToastEvent.tryEmit(text to duration)
    }
}
