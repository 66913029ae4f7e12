/*
 * Wraps a MediaSessionCompat so that system media controls show the app's player state and send
 * their commands back into the player. Commands leave through the constructor lambdas: the session
 * callback and an AudioFocusHelper call them when the system asks to play, pause, skip, seek or
 * stop. Each state passed to updateSessionForState updates audio focus tracking, refreshes
 * metadata only when the content or duration changed, and publishes a playback state with a mask
 * of allowed actions. lastState keeps the previous state, both to skip unchanged metadata and to
 * convert timeshift seek positions. If the session cannot be created it stays null, and every
 * update and token request then does nothing.
 */
package com.talnemex.common.player.session

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.compose.ui.layout.ContentScale
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.utils.AudioFocusHelper
import com.talnemex.libmediaplayercommon.base.player.utils.VolumeHelper
import com.talnemex.libmediaplayercommon.base.player.utils.getMediaMetadataBuilder
import com.talnemex.utils.Log

class MediaSessionWrapper(
    volumeHelper: VolumeHelper,
    private val seekTo: (toPositionMs: Int) -> Unit,
    private val skipToNext: () -> Unit,
    private val skipToPrevious: () -> Unit,
    private val pauseIfAllowed: () -> Unit,
    private val close: () -> Unit,
    shouldBePausedOnAudioFocusLoss: () -> Boolean,
) {
    /**
     * Focus regain reads playIfAllowed only when it fires, so a value assigned after construction
     * still takes effect; whether focus loss pauses at all depends on
     * shouldBePausedOnAudioFocusLoss.
     */
    private val audioFocusHelper = AudioFocusHelper(
        volumeHelper = volumeHelper,
        shouldBePausedOnFocusLoss = shouldBePausedOnAudioFocusLoss,
        resume = { playIfAllowed?.invoke() },
        pause = { pauseIfAllowed() },
        stop = { close() }
    )

    /**
     * Stays null until the owner assigns it, and while it is null, play requests from the session
     * or from focus regain do nothing.
     */
    var playIfAllowed: (() -> Unit)? = null

    /**
     * Built once during construction; if the MediaSessionCompat constructor throws, runCatching
     * turns that into null and the wrapper works without a session.
     */
    private val mediaSession: MediaSessionCompat? = run {
        val context = ApplicationBase.getInstance().applicationContext
        // Tapping the session opens the app's own launch activity; FLAG_IMMUTABLE is passed from
        // API 23 on and 0 before that, and the intent is null when the package has no launch
        // activity.
        val launchIntent =
            context.packageManager.getLaunchIntentForPackage(context.packageName).let {
                if (it != null) {
                    PendingIntent.getActivity(
                        context,
                        0,
                        it,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE
                        else 0
                    )
                } else null
            }
        Log.i(this, "[np] MediaSessionCompat")
        runCatching {
            // The callback is set before the session is activated, so commands that arrive once it
            // is active already reach MediaSessionCallback.
            MediaSessionCompat(context, context.packageName).apply {
                setCallback(createMediaSessionCallback())
                setSessionActivity(launchIntent)
                isActive = true
                setRatingType(RatingCompat.RATING_NONE)
            }
        }.getOrNull()
    }

    private var lastState: PlayerControllerState? = null

    /**
     * Null when session creation failed; PlayerMediaService checks this to decide whether it runs
     * at all.
     */
    fun getSessionToken() = mediaSession?.sessionToken

    /**
     * Publishes the given state to the session; the steps run in order, so metadata is compared
     * against the previous state before lastState is replaced.
     */
    fun updateSessionForState(playerControllerState: PlayerControllerState) {
        mediaSession?.also { mediaSession ->
            val progress =
                (playerControllerState as? PlayerControllerState.Playback)?.playback?.progress
            val isPlaying = playerControllerState is PlayerControllerState.Playback
            // isPlaying is true for any Playback state, paused or not, so audio focus counts as in
            // use during paused local playback but never while the player type is Chromecast.
            audioFocusHelper.setPlaying(
                isPlaying && (playerControllerState as PlayerControllerState.Playback).playerType != PlayerControllerState.PlayerType.Chromecast
            )
            updateMetadataIfNeed(playerControllerState)


            val sessionState = getSessionState(playerControllerState)
            // Without progress, seeking is not offered.
            val rewindAndPauseAllowed = progress?.rewindAndPauseAllowed ?: false
            val playbackStateBuilder = PlaybackStateCompat.Builder()
                .setActions(
                    getAvailableActions(
                        playerControllerState.relatedContentPlaylist.playlist,
                        sessionState,
                        rewindAndPauseAllowed
                    )
                )
            // Playback speed is 0 only when paused and 1 in every other state, including buffering
            // and stopped; the position comes from getPlaybackPosition.
            playbackStateBuilder.setState(
                sessionState,
                progress.getPlaybackPosition().toLong(),
                if (sessionState == PlaybackStateCompat.STATE_PAUSED) 0f else 1f
            )
            // The session is active only during Playback; the focus listener is unregistered once,
            // on the step from active to inactive, and not again while it stays inactive.
            val oldIsActive = mediaSession.isActive
            mediaSession.isActive = isPlaying
            if (oldIsActive && !mediaSession.isActive) {
                audioFocusHelper.unregisterAudioFocusListener()
            }
            // Stored before the playback state is published, so a seek that arrives after this
            // update converts its position against this state.
            lastState = playerControllerState
            mediaSession.setPlaybackState(playbackStateBuilder.build())
        }
    }

    /**
     * On the first call lastState is null and the content comparison fails, so metadata is always
     * set once; after that, both the duration and the content must match the previous state to
     * skip.
     */
    private fun updateMetadataIfNeed(state: PlayerControllerState) {
        val duration = state.getDurationFromState()
        val oldDuration = lastState?.getDurationFromState() ?: -1L
        if (duration == oldDuration
            && (lastState?.contentWithAvailability == state.contentWithAvailability)
        ) return
        mediaSession?.apply {
            // When there is no playable content, or it yields no builder, null is passed to
            // setMetadata; the duration is -1 unless the progress is Vod or Timeshift.
            setMetadata(
                state.contentWithAvailability.playableContentInfo?.content?.toMetadataBuilder()
                    ?.apply {
                        putLong(
                            MediaMetadataCompat.METADATA_KEY_DURATION,
                            state.getDurationFromState()
                        )
                    }
                    ?.build()
            )
        }
    }

    /**
     * For timeshift the position counts forward from the start of the window: maxOffset 60000 with
     * offset 15000 gives 45000; any other progress, or none, gives -1.
     */
    private fun PlayerProgress?.getPlaybackPosition() = when (this) {
        is PlayerProgress.Vod -> this.positionMs
        is PlayerProgress.Timeshift -> this.maxOffset - this.offset
        else -> UNKNOWN_PLAYBACK_POSITION
    }

    /**
     * With no content status the state is always STATE_NONE; otherwise loading and ads map to
     * buffering, Playback maps to paused or playing, and Idle maps to error, or else to stopped or
     * none depending on BackgroundPlayingPreference.
     */
    private fun getSessionState(state: PlayerControllerState) = if (state.contentWithAvailability.contentStatus != null) {
        when (state) {
            is PlayerControllerState.Loading,
            is PlayerControllerState.Advertising,
            -> PlaybackStateCompat.STATE_BUFFERING

            is PlayerControllerState.Playback ->
                if (state.playback.paused) PlaybackStateCompat.STATE_PAUSED
                else PlaybackStateCompat.STATE_PLAYING

            is PlayerControllerState.Idle ->
                if (state.isErrorState) PlaybackStateCompat.STATE_ERROR
                else if (BackgroundPlayingPreference.value) {
                    PlaybackStateCompat.STATE_STOPPED
                } else PlaybackStateCompat.STATE_NONE

        }
    } else PlaybackStateCompat.STATE_NONE

    /**
     * Vod gives durationMs and Timeshift gives maxOffset, which matches the timeshift position
     * published above; any other state gives -1.
     */
    private fun PlayerControllerState.getDurationFromState() =
        when (val progress = (this as? PlayerControllerState.Playback)?.playback?.progress) {
            is PlayerProgress.Vod -> progress.durationMs.toLong()
            is PlayerProgress.Timeshift -> progress.maxOffset.toLong()
            else -> -1L
        }

    /**
     * Builds the action bit mask: for example, a non-empty playlist while playing with rewind
     * allowed gives previous, next, play/pause, seek and pause, while an empty playlist while
     * paused gives only play/pause and play.
     */
    private fun getAvailableActions(
        list: List<*>,
        sessionState: Int,
        rewindAndPauseAllowed: Boolean,
    ): Long {
        var actions = 0L
        if (list.isNotEmpty()) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }
        actions = actions or PlaybackStateCompat.ACTION_PLAY_PAUSE
        if (rewindAndPauseAllowed) {
            actions = actions or PlaybackStateCompat.ACTION_SEEK_TO
        }
        actions =
            actions or if (sessionState == PlaybackStateCompat.STATE_PLAYING) PlaybackStateCompat.ACTION_PAUSE
            else PlaybackStateCompat.ACTION_PLAY
        return actions
    }

    private fun PlayableContent.toMetadataBuilder(): MediaMetadataCompat.Builder? {
        // Falls back to the preview when there is no logo image
        val image = logo.getImage(true) ?: preview
        // Null title or subtitle becomes an empty string, and the art is requested at 144 by 144
        // with crop scaling.
        return getMediaMetadataBuilder(
            id,
            title ?: "",
            subtitle ?: "",
            albumArtUri = image?.getImageUrl(144, 144, ContentScale.Crop),
            trackNumber = 1L,
            trackCount = 1L
        )
    }

    /**
     * Each handler calls the default implementation first and then forwards the command to the
     * matching constructor lambda.
     */
    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            Log.d(this, "onMediaButtonEvent from session callback")
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onSkipToNext() {
            Log.d(this, "onSkipToNext")
            super.onSkipToNext()
            skipToNext()
        }

        override fun onSkipToPrevious() {
            Log.d(this, "onSkipToPrevious")
            super.onSkipToPrevious()
            skipToPrevious()
        }

        override fun onPause() {
            Log.d(this, "onPause")
            super.onPause()
            pauseIfAllowed()
        }

        override fun onStop() {
            Log.d(this, "onStop")
            super.onStop()
            // Deactivating the session here, before close runs, takes it out of the system
            // controls right away rather than waiting for the next state update.
            mediaSession?.isActive = false
            close()
        }

        override fun onPlay() {
            Log.d(this, "onPlay")
            super.onPlay()
            playIfAllowed?.invoke()
        }

        override fun onSeekTo(pos: Long) {
            Log.d(this, "")
            super.onSeekTo(pos)
            // Timeshift positions are counted back from the max offset
            val maxOffset =
                ((lastState as? PlayerControllerState.Playback)?.playback?.progress as? PlayerProgress.Timeshift)?.maxOffset
            // maxOffset 60000 with a requested pos of 45000 seeks to 15000, which undoes the
            // position conversion; outside timeshift the position passes through unchanged.
            seekTo(maxOffset?.minus(pos.toInt()) ?: pos.toInt())
        }
    }

    private fun createMediaSessionCallback() = MediaSessionCallback()

    companion object {
        // Published as the playback position whenever the progress is neither Vod nor Timeshift.
        private const val UNKNOWN_PLAYBACK_POSITION = -1
    }
}
