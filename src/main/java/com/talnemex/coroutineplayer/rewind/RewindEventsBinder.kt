/*
 * Turns remote buttons, touchwheel turns and seek-bar events into pause, seek and play calls on a
 * player. Three collectors run in the given scope: two cache the latest status and progress, and
 * one handles button events. Each button event first cancels any pending delayed job, then reads
 * and updates a shared RewindInfo holding the current target, duration, direction flip and mode.
 * Starting a rewind pauses a playing player, and completeRewind resumes it after a short delay and
 * clears the state.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RewindEventsBinder(
    private val pause: () -> Unit,
    private val play: () -> Unit,
    private val seekTo: (Int) -> Unit,
    private val onStatusChanged: Flow<PlaybackStatus>,
    private val onProgressChanged: Flow<PlayerProgress>,
    private val onButtonEvent: Flow<Event>,
    private val smoothHelper: SmoothRewindHelper,
    private val stepHelper: StepRewindHelper,
    private val scope: CoroutineScope
) {
    /**
     * Cached from the flows and read only when a rewind session starts.
     */
    private var lastStatus: PlaybackStatus? = null
    private var lastProgress: PlayerProgress? = null

    private var lastRewindJob: Job? = null
    /**
     * Null means no session is active; startPosition is the last sought target, not the player's
     * live position.
     */
    private var rewindInfo: RewindInfo? = null

    private var rewindCompletionJob: Job? = null
    /**
     * True only when this binder paused a player that was PLAYING, so completion resumes only what
     * it paused.
     */
    private var playWhenRewindCompleted = false

    enum class ButtonAction { PRESSED, RELEASED }
    sealed class Event {
        data class Button(
            val touchwheel: Boolean,
            val direction: RewindDirection,
            val action: ButtonAction
        ) : Event()
        data class Seek(val targetPositionMs: Int) : Event()
        object SeekReleased : Event()
    }

    init {
        scope.launch {
            onButtonEvent.collect { event ->
                lastRewindJob?.cancel()
                lastRewindJob = null
                val info = rewindInfo
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(
                        this@RewindEventsBinder::class.java.name,
                        "rewind button event ${event} while info is $info"
                    )
                }
                when (event) {
                    is Event.Button -> handleButtonRewind(
                        rewindInfo = info,
                        button = event
                    )

                    is Event.Seek -> {
                        startRewind(Mode.SEEK)
                        // startRewind must run first, because performSeek calls seekTo only when
                        // rewindInfo exists.
                        performSeek(targetPosition = event.targetPositionMs, mode = Mode.SEEK)
                    }

                    Event.SeekReleased -> completeRewind()
                }
            }
        }

        scope.launch {
            onProgressChanged.collect {
                this@RewindEventsBinder.lastProgress = it
            }
        }

        scope.launch {
            onStatusChanged.collect {
                this@RewindEventsBinder.lastStatus = it
            }
        }
    }

    private suspend fun handleButtonRewind(rewindInfo: RewindInfo?, button: Event.Button) {
        // In touchwheel mode each release takes one step, and any event from a non-touchwheel
        // button ends the session.
        if (rewindInfo?.mode == Mode.TOUCHWHEEL) {
            if (button.action == ButtonAction.RELEASED) {
                handleClick(
                    direction = button.direction,
                    mode = Mode.TOUCHWHEEL
                )
            }

            if (!button.touchwheel) {
                completeRewind()
            }
        } else if (rewindInfo?.mode == Mode.LONG_PRESS) {
            if (button.action == ButtonAction.RELEASED) {
                completeRewind()
            }
        } else if (button.touchwheel) {
            startRewind(Mode.TOUCHWHEEL)
            if (button.action == ButtonAction.RELEASED) {
                handleClick(
                    direction = button.direction,
                    mode = Mode.TOUCHWHEEL
                )
            }
        } else {
            // A press arms the long-press timer. A release before it fires is a click: it takes
            // one step and schedules completion 300 ms later, so quick clicks keep stacking from
            // the previous target.
            if (button.action == ButtonAction.PRESSED) {
                startHandlingLongClick(button.direction)
            } else if (button.action == ButtonAction.RELEASED) {
                startRewind(Mode.CLICKS)
                handleClick(button.direction, mode = Mode.CLICKS)
                startRewindJob(
                    delayMs = 300L,
                    task = { completeRewind() }
                )
            } else {
                completeRewind()
            }
        }
    }

    private suspend fun startHandlingLongClick(direction: RewindDirection) {
        startRewindJob(
            delayMs = 300,
            task = {
                startRewind(Mode.LONG_PRESS)
                val info = rewindInfo ?: return@startRewindJob
                var indexDelta = 0
                while (true) {
                    val convertedDirection = reverseDirectionIfNeeded(direction, info)
                    val positionMs = smoothHelper.calculateSmoothRewindPositionsQueue(
                        initialPos = info.startPosition,
                        streamDuration = info.duration,
                        elapsedTime = indexDelta++,
                        direction = convertedDirection
                    )
                    performSeek(positionMs, mode = Mode.LONG_PRESS)
                    delay(50)
                }
            }
        )
    }

    private suspend fun startRewindJob(
        delayMs: Long,
        task: suspend () -> Unit
    ) {
        val job = scope.launch {
            delay(delayMs)
            task.invoke()
        }

        // Clears the field only while it still refers to this job, so a finished older job cannot
        // erase a newer one.
        job.invokeOnCompletion {
            if (lastRewindJob == job) {
                lastRewindJob = null
            }
        }
        lastRewindJob?.cancel()
        lastRewindJob = job
    }

    private fun handleClick(direction: RewindDirection, mode: Mode) {
        // Does nothing when no session is active, for example when progress was neither Vod nor
        // Timeshift.
        val info = rewindInfo ?: return

        val positionMs = stepHelper.calculateNextStepRewindPosition(
            initialPos = info.startPosition,
            streamDuration = info.duration,
            direction = reverseDirectionIfNeeded(direction, info)
        )
        Log.d(this, "start= ${info.startPosition}, target=${positionMs}")
        performSeek(positionMs, mode = mode)
    }

    private fun performSeek(targetPosition: Int, mode: Mode) {
        cancelComplete()
        // The new target becomes startPosition, so the next step is computed from it rather than
        // from player progress.
        this.rewindInfo = this.rewindInfo?.let { info ->
            seekTo(targetPosition)
            info.copy(startPosition = targetPosition, mode = mode)
        }
    }

    private fun cancelComplete() {
        this.rewindCompletionJob?.cancel()
        this.rewindCompletionJob = null
    }

    private fun startRewind(mode: Mode) {
        cancelComplete()
        // Only the first call of a session reads progress and may pause; later calls just keep
        // completion from firing.
        if (rewindInfo == null) {
            rewindInfo = getRewindInfo(lastProgress, mode = mode)
            if (rewindInfo != null) {
                if (lastStatus == PlaybackStatus.PLAYING) {
                    playWhenRewindCompleted = true
                    pause()
                }
            }
        }
    }

    private fun completeRewind() {
        cancelComplete()

        lastRewindJob?.cancel()
        lastRewindJob = null

        // If nothing was paused, the state is cleared at once. Otherwise it waits 100 ms before
        // resuming, and a new step in that window cancels this job and keeps the session alive.
        rewindCompletionJob = scope.launch {
            if (!playWhenRewindCompleted) {
                rewindInfo = null
                return@launch
            }

            delay(100)
            if (playWhenRewindCompleted) {
                play()
                playWhenRewindCompleted = false
            }
            rewindInfo = null
        }
    }

    /**
     * Timeshift sessions set reverseDirection, so FORWARD becomes BACKWARD and BACKWARD becomes
     * FORWARD.
     */
    private fun reverseDirectionIfNeeded(direction: RewindDirection, info: RewindInfo) =
        if (info.reverseDirection) {
            if (direction == RewindDirection.FORWARD) RewindDirection.BACKWARD else RewindDirection.FORWARD
        } else direction

    /**
     * Other progress types return null, so no session starts and the step and seek calls do
     * nothing.
     */
    private fun getRewindInfo(progress: PlayerProgress?, mode: Mode): RewindInfo? =
        when (progress) {
            is PlayerProgress.Vod -> RewindInfo(
                startPosition = progress.positionMs,
                duration = progress.durationMs,
                reverseDirection = false,
                mode = mode
            )

            is PlayerProgress.Timeshift -> RewindInfo(
                startPosition = progress.offset,
                duration = progress.maxOffset,
                reverseDirection = true,
                mode = mode
            )

            else -> null
        }

    private enum class Mode {
        TOUCHWHEEL,
        CLICKS,
        LONG_PRESS,
        SEEK
    }

    private data class RewindInfo(
        val startPosition: Int,
        val duration: Int,
        val reverseDirection: Boolean,
        val mode: Mode
    )

    companion object
}
