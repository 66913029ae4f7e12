/*
 * Binds the player screen's playback controls to the latest player state and turns taps, touches
 * and seek-bar drags into ControlsEvent callbacks. Each call to update stores the state and the
 * timeshift event list, which the click listeners read later. It then picks the VOD, timeshift,
 * live or idle routine from the progress type, and that routine sets the seek bar, time labels and
 * center buttons. A touch-mode flag, set by the seek-bar listener, stops update from moving the
 * seek position while the user drags. A posted runnable clears that flag and sends SeekReleased.
 * setFullscreen only changes the icon, side buttons and play button size, so the next update can
 * show those buttons again.
 */
package com.talnemex.smartphone.features.player.holders

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.helpers.time.PlayerTimeFormatter
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ScreenPlayerBinding
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Takes the screen binding plus two callbacks: one for control events and one for toggling
 * fullscreen; all listeners are wired once in init.
 */
class PlaybackControlsHolder(
    binding: ScreenPlayerBinding,
    private val onControlsEvents: (PlayerUiEvent.ControlsEvent) -> Unit,
    private val toggleFullscreen: () -> Unit
) {
    private val bottomPlaybackControls =
        binding.bottomPlaybackControls.root // ConstraintLayout
    private val chapter = binding.chapter
    private val currentTime = binding.bottomPlaybackControls.currentTime
    private val duration = binding.bottomPlaybackControls.duration
    private val liveIndicator = binding.bottomPlaybackControls.liveIndicator
    private val fullscreenIcon = binding.bottomPlaybackControls.fullscreenIcon
    private val timerIcon = binding.bottomPlaybackControls.timerIcon
    private val positionSeekBar = binding.bottomPlaybackControls.seekBar // TimeshiftSeekBar
    private val liveProgress = binding.bottomPlaybackControls.liveProgress // TimelineProgressBar
    private val next = binding.centerPlaybackControls.next
    private val previous = binding.centerPlaybackControls.previous
    private val playPauseStop = binding.centerPlaybackControls.playPauseStop
    private val forward = binding.centerPlaybackControls.forward
    private val backward = binding.centerPlaybackControls.backward
    private val chromecastIcon = binding.chromecastIcon
    private val timedText = binding.timedText
    /**
     * Last state passed to update, read by the click listeners; null until the first update, in
     * which case the play button falls through to PauseClick and the live indicator does nothing.
     */
    private var state: PlayerControllerState? = null
    /**
     * Set by the VOD, timeshift and live routines, not by the idle one; decides whether next and
     * previous jump within the related playlist or to the nearest timeshift event.
     */
    private var hasRelatedContent = false
    /**
     * True from the first user change or touch start until the release runnable runs; while true,
     * the update routines leave the seek bar's position alone.
     */
    private var seekBarTouchMode = false
    /**
     * True only between start and stop of a touch drag; while true, progress changes do not
     * schedule the release, so it can only fire after the finger lifts.
     */
    private var isTrackingSeekTouch = false
    private var timeshiftEvents: List<ProgramEventItem> = emptyList()


    /**
     * Ends touch mode and reports the seek as finished; always posted with a 500 ms delay and
     * cancelled first, so only the latest posting runs.
     */
    private val stopTrackingSeekTouchRunnable = Runnable {
        seekBarTouchMode = false
        onControlsEvents(PlayerUiEvent.ControlsEvent.SeekReleased)
    }


    init {
        fullscreenIcon.visibility = View.VISIBLE
        fullscreenIcon.setOnClickListener {
            toggleFullscreen()
        }

        timerIcon.setOnClickListener {
            onControlsEvents(PlayerUiEvent.ControlsEvent.TimerClick)
        }

        // Live progress maps to Stop and a paused Playback maps to Play; anything else, including
        // a missing Playback state, sends PauseClick.
        playPauseStop.setOnClickListener {
            val state = state as? PlayerControllerState.Playback
            when {
                state?.playback?.progress is PlayerProgress.Live ->
                    onControlsEvents(PlayerUiEvent.ControlsEvent.StopClick)

                state?.playback?.paused == true ->
                    onControlsEvents(PlayerUiEvent.ControlsEvent.PlayClick)

                else ->
                    onControlsEvents(PlayerUiEvent.ControlsEvent.PauseClick)
            }
        }

        // Acts only during timeshift; in live mode the indicator is also disabled by
        // updateLiveControls.
        liveIndicator.setOnClickListener {
            val state = state as? PlayerControllerState.Playback
            when {
                state?.playback?.progress is PlayerProgress.Timeshift ->
                    onControlsEvents(PlayerUiEvent.ControlsEvent.LiveClick)
            }
        }

        // The event list passed along is the one captured at the last update, not a fresh copy.
        next.setOnClickListener {
            if (hasRelatedContent)
                onControlsEvents(PlayerUiEvent.ControlsEvent.RewindToContent(RewindDirection.FORWARD))
            else
                onControlsEvents(
                    PlayerUiEvent.ControlsEvent.RewindToNearEvent(
                        RewindDirection.FORWARD,
                        timeshiftEvents
                    )
                )
        }

        previous.setOnClickListener {
            if (hasRelatedContent)
                onControlsEvents(PlayerUiEvent.ControlsEvent.RewindToContent(RewindDirection.BACKWARD))
            else
                onControlsEvents(
                    PlayerUiEvent.ControlsEvent.RewindToNearEvent(
                        RewindDirection.BACKWARD,
                        timeshiftEvents
                    )
                )
        }

        // Returning true consumes every touch event, so press and release are reported separately
        // and a hold can keep rewinding until the finger lifts.
        forward.setOnTouchListener { _, event ->
            onRewindEvent(event, RewindDirection.FORWARD)
            true
        }

        backward.setOnTouchListener { _, event ->
            onRewindEvent(event, RewindDirection.BACKWARD)
            true
        }

        positionSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code in the update routines has fromUser false, so it never
                // produces seek events.
                if (fromUser) {
                    seekBarTouchMode = true
                    onControlsEvents(PlayerUiEvent.ControlsEvent.SeekPressOnProgress(progress))
                    // Outside a drag, each change restarts the 500 ms timer, so SeekReleased
                    // follows half a second after the last such change.
                    if (!isTrackingSeekTouch) {
                        positionSeekBar.removeCallbacks(stopTrackingSeekTouchRunnable)
                        positionSeekBar.postDelayed(stopTrackingSeekTouchRunnable, 500)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Cancels a release scheduled by an earlier change so it cannot fire in the middle
                // of this drag.
                positionSeekBar.removeCallbacks(stopTrackingSeekTouchRunnable)
                seekBarTouchMode = true
                isTrackingSeekTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingSeekTouch = false
                positionSeekBar.removeCallbacks(stopTrackingSeekTouchRunnable)
                // Touch mode stays on for 500 ms after lifting, so an update arriving before the
                // player has seeked does not snap the thumb back.
                positionSeekBar.postDelayed(stopTrackingSeekTouchRunnable, 500)
            }
        })
    }

    /**
     * Called with every new state; fields are stored before the casts so that listeners also see
     * non-Playback states.
     */
    fun update(
        state: PlayerControllerState,
        controlsUiModeState: ControlsUiModeState,
        timeshiftEvents: List<ProgramEventItem>,
        nearEvent: ProgramEventItem?,
        isControlsVisible: Boolean,
        screenStatus: PlayerScreenStatus,
    ) {
        this.state = state
        this.timeshiftEvents = timeshiftEvents

        val state = state as? PlayerControllerState.Playback
        val playback = state?.playback
        val paused = playback?.paused ?: false
        // Null when the state is not Playback, and -1 when the current content id is not in the
        // related playlist; for example, ids [a, b, c] with current id b give 1, so
        // hasRelatedContent is true.
        val currentContentIndex = state?.let {
            val id = it.contentWithAvailability.playableContentInfo?.content?.identity?.id
            it.relatedContentPlaylist.playlist.indexOfFirst { it.id == id }
        }
        val hasRelatedContent = currentContentIndex != null && currentContentIndex != -1

        val isControlsShown = controlsUiModeState is ControlsUiModeState.Shown.WithOptions.Controls
        // With the Controls mode shown, this is true only when relatedExpanded is false; in any
        // other mode it falls back to isControlsVisible.
        val isControlsLocked = if (isControlsShown && controlsUiModeState is ControlsUiModeState.Shown.WithOptions.Controls) {
            controlsUiModeState.relatedExpanded == false
        } else isControlsVisible
        // Used only by the VOD routine to gate the chapter label.
        val isExpandedState = isControlsLocked && screenStatus == PlayerScreenStatus.EXPANDED

        // A missing playback or any other progress type clears the controls through the idle
        // routine.
        when (val progress = playback?.progress) {
            is PlayerProgress.Vod -> updateVodControls(
                progress,
                paused,
                isControlsVisible,
                hasRelatedContent,
                isExpandedState
            )

            is PlayerProgress.Timeshift -> updateTimeshiftControls(
                progress,
                paused,
                timeshiftEvents,
                hasRelatedContent
            )

            is PlayerProgress.Live -> updateLiveControls(progress, nearEvent, hasRelatedContent)
            else -> updateIdleState()
        }

        val isLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        chromecastIcon.isVisible =
            state?.playerType == PlayerControllerState.PlayerType.Chromecast

        timedText.text = playback?.timedText
        // Subtitles need text and the expanded screen, plus either hidden controls or the Controls
        // mode in landscape with the related list collapsed.
        timedText.isVisible = playback?.timedText != null &&
            (controlsUiModeState is ControlsUiModeState.Hidden ||
                (isControlsShown && !(controlsUiModeState as? ControlsUiModeState.Shown.WithOptions.Controls)?.relatedExpanded!! && isLandscape)) &&
            screenStatus == PlayerScreenStatus.EXPANDED
    }

    /**
     * The seek bar is reset only when the user is not touching it; the labels and buttons are
     * hidden regardless.
     */
    private fun updateIdleState() {
        if (!seekBarTouchMode) {
            positionSeekBar.setData(0, 0, emptyList())
            positionSeekBar.isVisible = false
            liveProgress.hide()
        }
        currentTime.setTextOrHide(null)
        duration.setTextOrHide(null)
        liveIndicator.isVisible = false
        backward.isVisible = false
        forward.isVisible = false
        next.isVisible = false
        previous.isVisible = false
        playPauseStop.isVisible = false
    }

    private fun updateVodControls(
        vod: PlayerProgress.Vod,
        paused: Boolean,
        isControlsVisible: Boolean,
        hasRelatedContent: Boolean,
        isExpandedState: Boolean
    ) {
        this.hasRelatedContent = hasRelatedContent
        // Example: position 60000, buffered 15000 and duration 600000 give max 600000, progress
        // 60000 and secondaryProgress 75000.
        if (!seekBarTouchMode && vod.hasPosition) {
            positionSeekBar.max = vod.durationMs
            positionSeekBar.secondaryProgress = vod.positionMs + vod.bufferedMs
            positionSeekBar.progress = vod.positionMs
        }
        if (vod.hasPosition) {
            // The formatter receives whole seconds; integer division turns 61999 ms into 61.
            currentTime.setTextOrHide(PlayerTimeFormatter.format(vod.positionMs / 1000))
        }
        duration.setTextOrHide(PlayerTimeFormatter.format(vod.durationMs / 1000))
        // Removes the timeshift range and events left over if the previous state was timeshift.
        positionSeekBar.setData(0, 0, emptyList())  // Clear timeshift events
        positionSeekBar.setMarks(vod.marks)
        positionSeekBar.isVisible = true

        // Update chapter
        val seekBarWidth = positionSeekBar.width
        val chapterName = vod.chapter
        // The label is hidden when there is no chapter name, when the seek bar has not been laid
        // out yet (width 0), or when the screen is not in the expanded, locked state.
        if (chapterName == null || seekBarWidth == 0 || !isExpandedState) {
            chapter.isVisible = false
        } else {
            chapter.text = chapterName
            // Uses the label's current measured width, which reflects the text from the previous
            // layout pass.
            val halfWidth = chapter.width / 2
            // Maps position to pixels inside the padded track; for width 1000, paddings of 20 and
            // position 150000 of 600000, the result is 20 + 960 × 0.25 = 260.
            val cursorXOnSeekBar =
                ViewCompat.getPaddingStart(positionSeekBar) +
                    (seekBarWidth - ViewCompat.getPaddingStart(positionSeekBar) - ViewCompat.getPaddingEnd(positionSeekBar)) *
                    (vod.positionMs / vod.durationMs.toFloat())
            val displayCursorXOnSeekBar =
                when {
                    // Clamps the label so it stays on the seek bar; with halfWidth 50, a cursor at
                    // 260 gives 210, and one at 30 gives 0.
                    cursorXOnSeekBar < halfWidth -> 0f
                    cursorXOnSeekBar + halfWidth > positionSeekBar.width ->
                        (positionSeekBar.width - 2 * halfWidth).toFloat()

                    else -> cursorXOnSeekBar - halfWidth
                }
            chapter.run {
                // The offsets are summed up the parent chain to the root view; the label sits 6 dp
                // above the seek bar's top.
                x = displayCursorXOnSeekBar + positionSeekBar.getRelativeLeft()
                y = positionSeekBar.getRelativeTop() - height - resources.displayMetrics.density * 6
                isVisible = true
            }
        }

        liveProgress.hide()

        val isLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        liveIndicator.isVisible = false
        // In VOD the seek buttons show in landscape or when the controls are visible; next and
        // previous show with related content or visible controls.
        backward.isVisible = isLandscape || isControlsVisible
        forward.isVisible = isLandscape || isControlsVisible
        next.isVisible = hasRelatedContent || isControlsVisible
        previous.isVisible = hasRelatedContent || isControlsVisible
        playPauseStop.isVisible = true
        playPauseStop.setImageResource(if (paused) R.drawable.ic_play else R.drawable.ic_pause)
    }

    private fun updateLiveControls(
        live: PlayerProgress.Live,
        nearEvent: ProgramEventItem?,
        hasRelatedContent: Boolean
    ) {
        this.hasRelatedContent = hasRelatedContent
        positionSeekBar.setData(0, 0, emptyList())
        // With a near event, the bar shows a timeline from its start to its end in milliseconds;
        // without one, it shows a static progress of 1 of 1.
        nearEvent?.let { liveProgress.showTimeline(it.startAt.time, it.endAt.time) }
            ?: liveProgress.showStaticProgress(1, 1)
        // INVISIBLE rather than GONE keeps the seek bar's layout space while the live bar is
        // shown.
        positionSeekBar.visibility = View.INVISIBLE

        // The labels show the event's start and end as hours and minutes in the default time zone,
        // and both are hidden when there is no near event.
        currentTime.setTextOrHide(nearEvent?.let { SimpleDateFormat("HH:mm").format(it.startAt) })
        duration.setTextOrHide(nearEvent?.let { SimpleDateFormat("HH:mm").format(it.endAt) })

        val isLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Already live, so the indicator is shown but cannot be tapped.
        liveIndicator.isEnabled = false
        liveIndicator.isVisible = true
        backward.isVisible = false
        forward.isVisible = false
        next.isVisible = hasRelatedContent && isLandscape
        previous.isVisible = hasRelatedContent && isLandscape
        playPauseStop.isVisible = true
        playPauseStop.setImageResource(R.drawable.ic_stop)
    }

    private fun updateTimeshiftControls(
        timeshift: PlayerProgress.Timeshift,
        paused: Boolean,
        timeshiftEvents: List<ProgramEventItem>,
        hasRelatedContent: Boolean
    ) {
        this.hasRelatedContent = hasRelatedContent
        // The offset is measured back from live; for example, maxOffset 3600000 and offset 600000
        // give progress 3000000, so live sits at the right end.
        if (!seekBarTouchMode && timeshift.hasPosition) {
            positionSeekBar.max = timeshift.maxOffset
            positionSeekBar.progress = timeshift.maxOffset - timeshift.offset
            positionSeekBar.secondaryProgress = positionSeekBar.progress + timeshift.bufferedMs
            positionSeekBar.setData(timeshift.maxOffset.toLong(), 0, timeshiftEvents)
        }

        liveProgress.hide()
        playPauseStop.isVisible = true
        positionSeekBar.isVisible = true

        // Update current time; offsets of 20 seconds or less are ignored
        val sdfTime = SimpleDateFormat("HH:mm:ss")
        // Shows wall-clock time minus the offset, with offsets of 20000 ms or less treated as
        // zero; an offset of 90000 shows the time 1.5 minutes ago.
        currentTime.setTextOrHide(sdfTime.format(Date().apply {
            time -= timeshift.offset.takeIf { it > 20000 }?.toLong() ?: 0L
        }))
        duration.setTextOrHide(SimpleDateFormat("HH:mm:ss").format(Date()))

        // Uses the same 20000 ms threshold as the label, so the jump back to live is enabled only
        // when the offset is large enough to be displayed.
        liveIndicator.isEnabled = timeshift.offset > 20000
        liveIndicator.isVisible = true
        val isLandscape = timedText.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        backward.isVisible = isLandscape
        forward.isVisible = isLandscape
        // Next and previous can jump to related content or between timeshift events, but are shown
        // only in landscape.
        val hasEvents = hasRelatedContent || timeshiftEvents.isNotEmpty()
        next.isVisible = hasEvents && isLandscape
        previous.isVisible = hasEvents && isLandscape
        playPauseStop.setImageResource(if (paused) R.drawable.ic_play else R.drawable.ic_pause)
    }

    /**
     * Move events are ignored; a cancel counts as a release, so a held rewind stops when the
     * gesture is taken away.
     */
    private fun onRewindEvent(event: MotionEvent, direction: RewindDirection) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onControlsEvents(PlayerUiEvent.ControlsEvent.RewindButtonPressed(direction))
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onControlsEvents(PlayerUiEvent.ControlsEvent.RewindButtonReleased)
            }
        }
    }

    /**
     * Leaving fullscreen hides the four side buttons until the next update recomputes them.
     */
    fun setFullscreen(fullscreen: Boolean) {
        fullscreenIcon.setImageResource(if (fullscreen) R.drawable.ic_exit_fullscreen else R.drawable.ic_full_screen_icon)
        if (!fullscreen) {
            backward.isVisible = false
            forward.isVisible = false
            next.isVisible = false
            previous.isVisible = false
        }

        playPauseStop.apply {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.central_control_button_size)
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.central_control_button_size)
            // Assigning the params back triggers a layout request; changing the fields alone would
            // not apply the new size.
            layoutParams = layoutParams
        }
    }

    companion object {
        /**
         * Recurses up the parents until reaching the one that equals rootView, adding each top
         * offset; every parent in between is cast to View.
         */
        private fun View.getRelativeTop(): Int =
            if (parent == rootView) top else top + (parent as View).getRelativeTop()

        private fun View.getRelativeLeft(): Int =
            if (parent == rootView) left else left + (parent as View).getRelativeLeft()

    }
}
