/*
 * Turns media player lifecycle callbacks into a stream of player states held in a BehaviorSubject,
 * so a subscriber gets the latest state at once and then every later change. Attach, reset, stop,
 * release, completion and error all map to IDLE, prepare maps to INITIALIZATION, start to PLAYING
 * and pause to PAUSED, while info events switch between BUFFERING and PLAYING.
 */
package com.talnemex.player.analytics.v2.internal

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import rx.subjects.BehaviorSubject

open class MediaPlayerStateListener : AbstractMediaPlayerEventsListener() {
    /**
     * Seeded with IDLE so a subscriber always sees a state before any callback; equal states in a
     * row are emitted again, not filtered.
     */
    val playerState: BehaviorSubject<PlayerState> = BehaviorSubject.create(PlayerState.IDLE)

    override fun onAttachMediaPlayer(player: IMediaPlayer?) {
        playerState.onNext(PlayerState.IDLE)
    }

    override fun onReset() {
        playerState.onNext(PlayerState.IDLE)
    }

    override fun onPrepareAsync() {
        playerState.onNext(PlayerState.INITIALIZATION)
    }

    override fun onStart() {
        playerState.onNext(PlayerState.PLAYING)
    }

    override fun onStop() {
        playerState.onNext(PlayerState.IDLE)
    }

    override fun onPause() {
        playerState.onNext(PlayerState.PAUSED)
    }

    override fun onRelease() {
        playerState.onNext(PlayerState.IDLE)
    }

    override fun onCompletion() {
        playerState.onNext(PlayerState.IDLE)
    }

    override fun onError(what: Int, extra: Int) {
        playerState.onNext(PlayerState.IDLE)
    }

    override fun onInfo(what: Int, extra: Int) {
        // Any other info code leaves the state unchanged.
        when (what) {
            // buffering started
            701 -> playerState.onNext(PlayerState.BUFFERING)
            // buffering ended
            702 -> playerState.onNext(PlayerState.PLAYING)
        }
    }

    enum class PlayerState {
        IDLE,
        INITIALIZATION,
        PLAYING,
        PAUSED,
        BUFFERING,
    }
}
