/*
 * Decides which overlay a phone video player shows, such as main controls, volume or brightness
 * bars, the lock screen, option pickers, the tutorial or related content. Gesture, menu,
 * orientation, screen-status and player-state callbacks each compute a new mode and write it
 * through setControlsMode. Most of them do nothing unless the screen status is EXPANDED.
 * observeMode combines the mode with the playing, screen-status, interaction and Chromecast flows.
 * On each emission it starts or cancels a five-second job that resets the mode to HIDDEN, so
 * auto-hiding only happens while something collects that flow.
 */
package com.talnemex.smartphone.features.player

import android.widget.Toast
import com.talnemex.common.TvApplication
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.smartphone.features.player.tutorial.TutorialShownPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class ControlsModeController(
    private val switchToNextContent: () -> Unit,
    private val switchToPreviousContent: () -> Unit,
    private val changeVolume: (diff: Float) -> Unit,
    private val changeBrightness: (diff: Float) -> Unit,
    private val showToast: (message: String, duration: Int) -> Unit,
    private val rewindByDoubleTap: (direction: RewindDirection, x: Float, y: Float) -> Unit,
) {

    /**
     * The hide job runs on the Default dispatcher, so its delayed write to the mode flow happens
     * off the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds the pending auto-hide timer. Null or a finished job means no timer is running, and
     * hide() relies on that to decide whether to start a new one.
     */
    private var hideControlsJob: Job? = null

    /**
     * Starts HIDDEN. Because it is a StateFlow, writing the mode it already holds does not emit
     * again.
     */
    internal val controlsModeStateFlow = MutableStateFlow(ControlsMode.HIDDEN)

    /**
     * These three flows exist only to feed observeMode's combine, so a change in any of them
     * re-runs the hide/cancel decision.
     */
    private val isUserInteractingWithUiStateFlow = MutableStateFlow(false)
    private val isChromecastPlaybackStateFlow = MutableStateFlow(false)
    private var isPlayingStateFlow = MutableStateFlow(false)
    /**
     * Holds the last state passed to onPlayerControllerStateChanged and stays the stub until the
     * first update; the gesture handlers read it synchronously.
     */
    internal var playerState: PlayerControllerState = PlayerControllerState.stub()
    private var screenStatusFlow = MutableStateFlow(PlayerScreenStatus.EXPANDED)
    /**
     * Updated by onOrientationChanged; fling, scroll, volume and brightness gestures act only
     * while it is true.
     */
    internal var isLandscape = false

    /**
     * The lambda always returns the mode unchanged; its real work is the side effect. Example:
     * MAIN_CONTROLS while playing locally and not interacting starts a 5 s timer. The timer sets
     * HIDDEN, which re-emits and lands in the cancel branch.
     */
    fun observeMode(): Flow<ControlsMode> =
        combine(
            controlsModeStateFlow,
            isPlayingStateFlow,
            screenStatusFlow,
            isUserInteractingWithUiStateFlow,
            isChromecastPlaybackStateFlow
        ) { controlsMode, isPlaying, screenStatus, isUserInteractingWithUi, isChromecastPlayback ->
            handleControlsHiding(isUserInteractingWithUi, controlsMode, isPlaying, screenStatus, isChromecastPlayback)
            controlsMode
        }

    /**
     * The playing and Chromecast flows are written before playerState, and the mode is then
     * recomputed from the stored state.
     */
    fun onPlayerControllerStateChanged(playerControllerState: PlayerControllerState) {
        isPlayingStateFlow.value = playerControllerState.isPlaying
        isChromecastPlaybackStateFlow.value = playerControllerState.isChromecastPlayback

        playerState = playerControllerState
        onPlayerControllerStateChanged()
    }

    fun onContentChanged() = doIfExpanded {
        setControlsMode(ControlsMode.HIDDEN)
    }

    /**
     * Example: tapping MAIN_CONTROLS hides it while playing locally or during an ad; when paused
     * or casting it re-sets MAIN_CONTROLS, which emits nothing. A tap on the locked screen only
     * shows the unlock toast.
     */
    fun onSingleTap() = doIfExpanded {
        setControlsMode(
            when (controlsModeStateFlow.value) {
                ControlsMode.HIDDEN,
                ControlsMode.VOLUME,
                ControlsMode.BRIGHTNESS ->
                    if (playerState.isAdPlaying) ControlsMode.HIDDEN else ControlsMode.MAIN_CONTROLS
                ControlsMode.SCREEN_LOCKED -> {
                    showLockedToast()
                    ControlsMode.SCREEN_LOCKED
                }
                ControlsMode.MAIN_CONTROLS ->
                    if ((playerState.isPlaying && !playerState.isChromecastPlayback) || playerState.isAdPlaying) {
                        ControlsMode.HIDDEN
                    } else {
                        ControlsMode.MAIN_CONTROLS
                    }
                ControlsMode.RELATED -> ControlsMode.MAIN_CONTROLS
                else -> controlsModeStateFlow.value
            }
        )
    }

    /**
     * A left-to-right fling unlocks a locked screen, going to MAIN_CONTROLS when casting and
     * HIDDEN otherwise. In landscape with nothing shown it goes to the previous content. A
     * right-to-left fling only ever goes to the next content.
     */
    fun onHorizontalFling(isLeftToRight: Boolean) = doIfExpanded {
        if (isLeftToRight) {
            when (controlsModeStateFlow.value) {
                ControlsMode.SCREEN_LOCKED -> {
                    if (!playerState.isChromecastPlayback) {
                        setControlsMode(ControlsMode.HIDDEN)
                    } else {
                        setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }
                }
                ControlsMode.HIDDEN -> if (isLandscape) switchToPreviousContent()
                else -> Unit
            }
        } else {
            when (controlsModeStateFlow.value) {
                ControlsMode.HIDDEN -> if (isLandscape) switchToNextContent()
                else -> Unit
            }
        }
    }

    /**
     * The left side adjusts brightness and the right side volume, and only in landscape during
     * local, unpaused playback; diff is passed through untouched.
     */
    fun onVerticalScroll(isLeftSide: Boolean, diff: Float) = doIfExpanded {
        if (isLandscape && playerState.isPlaying && !playerState.isChromecastPlayback) {
            if (isLeftSide) changeBrightness(diff) else changeVolume(diff)
        }
    }

    /**
     * Playing locally hides everything after a dialog closes; paused, casting or non-playback
     * states show the main controls.
     */
    fun onDialogClosed() = doIfExpanded {
        val newMode = when {
            playerState.isPlaying && !playerState.isChromecastPlayback ->
                ControlsMode.HIDDEN
            else ->
                ControlsMode.MAIN_CONTROLS
        }
        setControlsMode(newMode)
    }

    /**
     * These menu-driven transitions skip the EXPANDED check and set the mode unconditionally.
     */
    fun onRelatedContentCollapsed() {
        setControlsMode(ControlsMode.MAIN_CONTROLS)
    }

    fun onRelatedContentExpanded() {
        setControlsMode(ControlsMode.RELATED)
    }

    fun onTimersOptionSelected() {
        setControlsMode(ControlsMode.SLEEP_TIMER_SELECTION)
    }

    fun onLockScreenOptionSelected() {
        setControlsMode(ControlsMode.SCREEN_LOCKED)
    }

    fun onBandwidthOptionSelected() {
        setControlsMode(ControlsMode.BANDWIDTH_SELECTION)
    }

    fun onMoreOptionsClick() {
        setControlsMode(ControlsMode.OPTIONS)
    }

    /**
     * The volume bar may only replace BRIGHTNESS, HIDDEN or MAIN_CONTROLS, so pickers, lock,
     * tutorial and related content keep priority. Repeated calls while VOLUME leave the mode as it
     * is.
     */
    fun onVolumeChanged() = doIfExpanded {
        if (isLandscape) {
            when (controlsModeStateFlow.value) {
                ControlsMode.BRIGHTNESS,
                ControlsMode.HIDDEN,
                ControlsMode.MAIN_CONTROLS -> setControlsMode(ControlsMode.VOLUME)
                else -> Unit
            }
        }
    }

    /**
     * This mirrors onVolumeChanged, with VOLUME being the mode the brightness bar may replace.
     */
    fun onBrightnessChanged() = doIfExpanded {
        if (isLandscape) {
            when (controlsModeStateFlow.value) {
                ControlsMode.VOLUME,
                ControlsMode.HIDDEN,
                ControlsMode.MAIN_CONTROLS -> setControlsMode(ControlsMode.BRIGHTNESS)
                else -> Unit
            }
        }
    }

    fun onLanguagesOptionSelected() {
        setControlsMode(ControlsMode.AUDIO_LANGUAGE_SELECTION)
    }

    fun onSubtitlesOptionSelected() {
        setControlsMode(ControlsMode.SUBTITLE_LANGUAGE_SELECTION)
    }

    /**
     * Any report, even one that interaction ended, shows the unlock toast while locked. A true
     * flag makes observeMode cancel the hide timer.
     */
    fun updateUserInteracting(isUserInteracting: Boolean) {
        if (controlsModeStateFlow.value == ControlsMode.SCREEN_LOCKED) showLockedToast()
        isUserInteractingWithUiStateFlow.value = isUserInteracting
    }

    /**
     * The branches are checked in priority order. Example: EXPANDED in landscape with the tutorial
     * not yet shown gives TUTORIAL even while casting; a collapsed screen always gives HIDDEN.
     */
    fun onScreenStatusChanged(screenStatus: PlayerScreenStatus) {
        screenStatusFlow.value = screenStatus
        val newMode = when {
            screenStatusFlow.value != PlayerScreenStatus.EXPANDED -> ControlsMode.HIDDEN
            !TutorialShownPreference.value && isLandscape -> ControlsMode.TUTORIAL
            playerState.isChromecastPlayback -> ControlsMode.MAIN_CONTROLS
            else -> ControlsMode.HIDDEN
        }
        setControlsMode(newMode)
    }

    /**
     * Attaching the view shows the controls only when the player is expanded.
     */
    fun onViewAttached() {
        val newMode =
            if (screenStatusFlow.value == PlayerScreenStatus.EXPANDED) ControlsMode.MAIN_CONTROLS else ControlsMode.HIDDEN
        setControlsMode(newMode)
    }

    /**
     * Only the transient overlays TUTORIAL, RELATED, VOLUME and BRIGHTNESS are reconsidered.
     * Casting forces MAIN_CONTROLS, and turning to portrait during playback hides them; every
     * other mode survives rotation.
     */
    fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        when (controlsModeStateFlow.value) {
            ControlsMode.TUTORIAL,
            ControlsMode.RELATED,
            ControlsMode.VOLUME,
            ControlsMode.BRIGHTNESS -> {
                when {
                    playerState.isChromecastPlayback -> setControlsMode(ControlsMode.MAIN_CONTROLS)
                    !isLandscape && playerState.isPlayback -> setControlsMode(ControlsMode.HIDDEN)
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    /**
     * The preference is persisted even when the player is not expanded, but the mode is cleared
     * only if expanded and still showing the tutorial.
     */
    fun onTutorialPassed() {
        TutorialShownPreference.value = true
        doIfExpanded {
            if (controlsModeStateFlow.value == ControlsMode.TUTORIAL) {
                setControlsMode(ControlsMode.HIDDEN)
            }
        }
    }

    /**
     * Seeking requires a Playback state with non-live progress and neither the lock nor the
     * tutorial on screen. isLeftToRight true maps to BACKWARD and false to FORWARD.
     */
    fun onDoubleTap(
        isLeftToRight: Boolean,
        eventX: Float,
        eventY: Float
    ) {
        doIfExpanded {
            val controlsMode = controlsModeStateFlow.value
            val playbackState = (playerState as? PlayerControllerState.Playback)?.playback
            val playbackProgress = playbackState?.progress
            if (controlsMode != ControlsMode.SCREEN_LOCKED
                && controlsMode != ControlsMode.TUTORIAL
                && playbackProgress != null
                && playbackProgress !is PlayerProgress.Live
            ) {
                rewindByDoubleTap(
                    if (isLeftToRight) RewindDirection.BACKWARD else RewindDirection.FORWARD,
                    eventX,
                    eventY
                )
            }
        }
    }

    /**
     * Interaction, casting and a non-expanded screen each cancel the timer before the mode is
     * considered. MAIN_CONTROLS hides only while playing, VOLUME and BRIGHTNESS hide regardless of
     * playback, and every other mode stays until changed explicitly.
     */
    private suspend fun handleControlsHiding(
        userInteracting: Boolean,
        mode: ControlsMode,
        isPlaying: Boolean,
        status: PlayerScreenStatus,
        isChromecast: Boolean
    ) {
        when {
            userInteracting -> {
                cancelHidingJob()
            }
            isChromecast -> {
                cancelHidingJob()
            }
            status != PlayerScreenStatus.EXPANDED -> {
                cancelHidingJob()
            }
            else -> when (mode) {
                ControlsMode.MAIN_CONTROLS ->
                    when {
                        isPlaying -> hide()
                        else -> {
                            cancelHidingJob()
                        }
                    }
                ControlsMode.VOLUME,
                ControlsMode.BRIGHTNESS -> hide()
                else -> {
                    cancelHidingJob()
                }
            }
        }
    }

    /**
     * Nulling the field lets the next hide() start a fresh timer.
     */
    private fun cancelHidingJob() {
        hideControlsJob?.cancel()
        hideControlsJob = null
    }

    /**
     * A running timer is never restarted. Example: VOLUME appears at t=0 and playback pauses at
     * t=2; combine re-emits, the job is still active, and the bar hides at t=5 as planned.
     */
    private suspend fun hide() {
        if (hideControlsJob?.isActive != true) {
            hideControlsJob = coroutineScope.launch {
                delay(CONTROLS_HIDING_TIMEOUT_MS)
                setControlsMode(ControlsMode.HIDDEN)
            }
        }
    }

    /**
     * Reads the mode before any change. A non-expanded screen always hides. Idle and Loading share
     * one table: lock and tutorial fall back to MAIN_CONTROLS, volume and brightness bars do so in
     * portrait, and pickers return to OPTIONS.
     */
    private fun onPlayerControllerStateChanged() {
        val newMode = controlsModeStateFlow.value
        when {
            screenStatusFlow.value != PlayerScreenStatus.EXPANDED -> setControlsMode(ControlsMode.HIDDEN)
            playerState is PlayerControllerState.Idle -> {
                when (newMode) {
                    ControlsMode.TUTORIAL,
                    ControlsMode.SCREEN_LOCKED ->
                        setControlsMode(ControlsMode.MAIN_CONTROLS)
                    ControlsMode.VOLUME,
                    ControlsMode.BRIGHTNESS -> {
                        if (!isLandscape) setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }
                    ControlsMode.BANDWIDTH_SELECTION,
                    ControlsMode.AUDIO_LANGUAGE_SELECTION,
                    ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
                    ControlsMode.SLEEP_TIMER_SELECTION ->
                        setControlsMode(ControlsMode.OPTIONS)
                    else -> Unit
                }
            }
            playerState is PlayerControllerState.Loading -> {
                when (newMode) {
                    ControlsMode.TUTORIAL,
                    ControlsMode.SCREEN_LOCKED ->
                        setControlsMode(ControlsMode.MAIN_CONTROLS)
                    ControlsMode.VOLUME,
                    ControlsMode.BRIGHTNESS -> {
                        if (!isLandscape) setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }
                    ControlsMode.BANDWIDTH_SELECTION,
                    ControlsMode.AUDIO_LANGUAGE_SELECTION,
                    ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
                    ControlsMode.SLEEP_TIMER_SELECTION ->
                        setControlsMode(ControlsMode.OPTIONS)
                    else -> Unit
                }
            }
            // An ad hides every mode, including the locked screen.
            playerState is PlayerControllerState.Advertising -> setControlsMode(ControlsMode.HIDDEN)
            // During playback, casting forces the main controls out of the tutorial, volume,
            // brightness, hidden and main modes. Portrait collapses the tutorial and the bars, and
            // RELATED returns to MAIN_CONTROLS in portrait.
            playerState is PlayerControllerState.Playback -> {
                when (newMode) {
                    ControlsMode.TUTORIAL -> {
                        when {
                            playerState.isChromecastPlayback -> setControlsMode(ControlsMode.MAIN_CONTROLS)
                            !isLandscape -> setControlsMode(ControlsMode.HIDDEN)
                        }
                    }
                    ControlsMode.RELATED -> {
                        if (!isLandscape) setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }
                    ControlsMode.VOLUME,
                    ControlsMode.BRIGHTNESS -> {
                        when {
                            playerState.isChromecastPlayback -> setControlsMode(ControlsMode.MAIN_CONTROLS)
                            !isLandscape -> setControlsMode(ControlsMode.HIDDEN)
                        }
                    }
                    ControlsMode.MAIN_CONTROLS,
                    ControlsMode.HIDDEN -> {
                        when {
                            playerState.isChromecastPlayback -> setControlsMode(ControlsMode.MAIN_CONTROLS)
                            // A first landscape playback replaces HIDDEN or MAIN_CONTROLS with the
                            // tutorial until onTutorialPassed sets the preference.
                            isLandscape && !TutorialShownPreference.value -> setControlsMode(ControlsMode.TUTORIAL)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * A paused Playback and every non-Playback state count as not playing.
     */
    private val PlayerControllerState.isPlaying: Boolean
        get() = this is PlayerControllerState.Playback && !playback.paused

    private val PlayerControllerState.isPlayback: Boolean get() = this is PlayerControllerState.Playback

    /**
     * The safe cast yields null for non-Playback states, so the comparison is false for them.
     */
    private val PlayerControllerState.isChromecastPlayback: Boolean
        get() = (this as? PlayerControllerState.Playback)?.playerType == PlayerControllerState.PlayerType.Chromecast

    private val PlayerControllerState.isAdPlaying: Boolean get() = this is PlayerControllerState.Advertising

    /**
     * The guard reads the current screen status synchronously at call time.
     */
    private fun doIfExpanded(function: () -> Unit) {
        if (screenStatusFlow.value == PlayerScreenStatus.EXPANDED) {
            function.invoke()
        }
    }

    /**
     * Internal so callers can force a mode directly, and it bypasses the EXPANDED check that the
     * gesture handlers apply.
     */
    internal fun setControlsMode(mode: ControlsMode) {
        controlsModeStateFlow.value = mode
    }

    /**
     * The message is looked up from application resources on every call.
     */
    private fun showLockedToast() {
        val text = TvApplication.instance.resources.getString(R.string.unlock_message)
        showToast(text, Toast.LENGTH_SHORT)
    }

    companion object {
        /**
         * This is the delay, in milliseconds, before MAIN_CONTROLS, VOLUME or BRIGHTNESS are reset
         * to HIDDEN.
         */
        private const val CONTROLS_HIDING_TIMEOUT_MS = 5_000L
    }
}
