/*
 * Converts rewind-button and seek input into events on one shared flow, which a RewindEventsBinder
 * consumes together with the player callbacks and both rewind helpers. Press, release and seek
 * calls only record and emit events. Applying them to the player depends on
 * blockAndBindToPlayerMethods running in a coroutine.
 */
package com.talnemex.coroutineplayer.rewind

import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.utils.Log
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

@Suppress("EXPERIMENTAL_API_USAGE")
@ExperimentalCoroutinesApi
class RewindController(stepMode: StepRewindHelper.StepMode) {
    private var touchwheelMode: Boolean = false
    /**
     * Last event emitted by send, of any kind. onRewindPressed compares against it to drop a press
     * that repeats the previous event.
     */
    private var lastSentEvent: RewindEventsBinder.Event? = null
    /**
     * Most recent press that was emitted. onRewindReleased builds the release from it, and it
     * stays set afterwards, so a later release repeats the same direction.
     */
    private var lastPressedDirectionEvent: RewindEventsBinder.Event.Button? = null

    internal val smoothHelper = SmoothRewindHelper()
    internal val stepHelper = StepRewindHelper(stepMode)
    /**
     * tryEmit never suspends, so the buffer is unbounded and keeps every event until it is collected.
     */
    internal val buttonEvents = MutableSharedFlow<RewindEventsBinder.Event>(extraBufferCapacity = Channel.UNLIMITED)

    /**
     * coroutineScope returns only after every child coroutine started in it ends, so this call
     * holds its caller for as long as the binder's work runs. Cancelling the caller ends the
     * binding.
     */
    suspend fun blockAndBindToPlayerMethods(
        pause: () -> Unit,
        play: () -> Unit,
        seekTo: (Int) -> Unit,
        onStatusChanged: Flow<PlaybackStatus>,
        onProgressChanged: Flow<PlayerProgress>
    ) {
        coroutineScope {
            RewindEventsBinder(
                pause = pause,
                play = play,
                seekTo = seekTo,
                onStatusChanged = onStatusChanged,
                onProgressChanged = onProgressChanged,
                onButtonEvent = buttonEvents,
                smoothHelper = smoothHelper,
                stepHelper = stepHelper,
                scope = this
            )
        }
    }

    /**
     * Sends Seek without SeekReleased. Pair it with onSeekReleased, as seekTo does in one step.
     */
    fun onSeekPressedOnPositionMs(position: Int) {
        send(RewindEventsBinder.Event.Seek(position))
    }

    fun seekTo(position: Int) {
        send(RewindEventsBinder.Event.Seek(position))
        send(RewindEventsBinder.Event.SeekReleased)
    }

    fun onSeekReleased() {
        send(RewindEventsBinder.Event.SeekReleased)
    }

    fun onRewindPressed(direction: RewindDirection) {
        Log.d(this, "onDirectionPressed $direction")
        val event = RewindEventsBinder.Event.Button(
            touchwheelMode,
            direction,
            RewindEventsBinder.ButtonAction.PRESSED
        )

        // Compared by value. Holding FORWARD so that the key repeats sends PRESSED once, because
        // each repeat equals lastSentEvent until another event, such as a release or a seek, is
        // sent.
        if (event != lastSentEvent) {
            lastPressedDirectionEvent = event
            send(event)
        }
    }

    fun onRewindReleased() {
        Log.d(this, "onDirectionReleased $lastPressedDirectionEvent")
        // Nothing is sent if no press has been emitted yet. Otherwise the last pressed event is
        // re-sent with action RELEASED.
        lastPressedDirectionEvent?.let {
            send(it.copy(action = RewindEventsBinder.ButtonAction.RELEASED))
        }
    }

    /**
     * Records the event before emitting it. With an unlimited extra buffer, tryEmit does not fail.
     */
    private fun send(event: RewindEventsBinder.Event) {
        lastSentEvent = event
        buttonEvents.tryEmit(event)
    }
}
