/*
 * Turns the player's separate event and state holders into coroutine flows and merges them into
 * one PlayerState stream. The playback status drives a ticker that fires every 500 ms while
 * playing. Those ticks, along with seeks, preparation and buffer length, recompute a shared
 * progress value. Progress then selects a skip chapter, which is shown for a fixed period, while
 * the track list and bitrates combine into TracksInfo. All of these feed observeState, and
 * observeProgress and observeStatus expose single parts of it.
 */
package com.talnemex.coroutineplayer.core

import com.talnemex.coroutineplayer.events.CoroutinePlayerEvent
import com.talnemex.coroutineplayer.events.CoroutinePlayerState
import com.talnemex.eventbasedplayer.EventBasedPlayer
import com.talnemex.eventbasedplayer.state.Chapter
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest

/**
 * The five constructor functions are passed unchanged to EventBasedPlayer.
 */
class CoroutinePlayer(
    createMediaPlayer: () -> TalneMexMediaPlayer,
    reloadStreamAndPlay: () -> Unit,
    reloadStreamAndUpdateUrl: () -> Unit,
    doWhenCompleted: () -> Unit,
    isPlayingAllowed: () -> Boolean
) : EventBasedPlayer(
    createMediaPlayer,
    reloadStreamAndPlay,
    reloadStreamAndUpdateUrl,
    doWhenCompleted,
    isPlayingAllowed
) {

    companion object {
        /**
         * Milliseconds a skip chapter stays visible before skipButtonFlow emits null.
         */
        private const val AUTO_SKIP_BUTTON_SHOW_PERIOD = 10_000L
    }

    /**
     * These three value-less events are used here only to trigger a progress recompute.
     */
    override val onSeek = CoroutinePlayerEvent()
    override val onSeekCompleted = CoroutinePlayerEvent()
    override val onPrepared = CoroutinePlayerEvent()
    override val onStatusChanged = CoroutinePlayerState<PlaybackStatus>(PlaybackStatus.IDLE)
    override val onVideoSizeChanged = CoroutinePlayerState<Size>(Size(0, 0))
    override val onSurfaceSizeChanged = CoroutinePlayerState<Size>(Size(0, 0))
    override val onBitrateChanged =
        CoroutinePlayerState<Int>(0)
    override val onSelectedBitrateChanged =
        CoroutinePlayerState<Int>(PlayerPreferencesHelper.getBandwidthValue())
    override val onTracksChanged = CoroutinePlayerState<List<PlayerTrackInfo>>(
        emptyList()
    )
    override val onIsBufferingChanged = CoroutinePlayerState<Boolean>(false)
    override val onContentChanged = CoroutinePlayerState<Content?>(null)
    override val onTimedTextChanged = CoroutinePlayerState<String?>(null)
    /**
     * Nullable, but a null buffer length is treated as 0 when progress is computed.
     */
    override val onBufferLengthMsChanged = CoroutinePlayerState<Int?>(0)

    /**
     * Feeds the qos field of the Active player state.
     */
    protected val onQosChanged = CoroutinePlayerState<PlayerQOS>(PlayerQOS())


    /**
     * A change in the track list, the selected bitrate or the active bitrate rebuilds TracksInfo,
     * and results equal to the previous one are dropped.
     */
    private val onTrackInfoChanged = combine(
        onTracksChanged.asStateFlow(),
        onSelectedBitrateChanged.asStateFlow(),
        onBitrateChanged.asStateFlow()
    ) { tracks, selectedBitrate, bitrate ->
        TracksInfo(
            bandwidths = PlayerBandwidth.fromTrackInfos(
                infos = tracks,
                selectedBitrate = selectedBitrate,
                activeBitrate = bitrate
            ),
            audioLanguages = PlayerLanguage.audioLanguages(tracks),
            subtitlesLanguages = PlayerLanguage.subtitlesLanguages(tracks)
        )
    }.distinctUntilChanged()

    /**
     * Every status, not only PLAYING, emits at least once, because combine stays silent until each
     * of its inputs has emitted.
     */
    private val playingTicker: Flow<Unit> =
        onStatusChanged.asStateFlow()
            .transformLatest { status ->
                emitAll(
                    when (status) {
                        // Emits Unit every 500 ms. When the status changes, transformLatest
                        // cancels this collection, which stops the ticker.
                        PlaybackStatus.PLAYING -> ticker(500L).consumeAsFlow()
                        else -> flowOf(Unit)
                    }
                )
            }

    /**
     * Progress is read from playbackPosition, not from the combined values, which only trigger a
     * recompute. distinctUntilChanged drops ticks that give the same progress, such as while
     * paused. Sharing starts with the first subscriber, stops when the last one leaves, and replays
     * the latest value to later subscribers.
     */
    private val onProgressChanged: SharedFlow<PlayerProgress?> = combine(
        onBufferLengthMsChanged.asStateFlow(),
        onSeek.asFlow(),
        onSeekCompleted.asFlow(),
        onPrepared.asFlow(),
        playingTicker,
        { bufferLength, _, _, _, _ -> getProgress(getPlaybackPosition(), bufferLength ?: 0) }
    ).distinctUntilChanged().shareIn(GlobalScope, SharingStarted.WhileSubscribed(), 1)

    // Emits the skip chapter at the current position, then hides it after a fixed period
    private val skipButtonFlow =
        onProgressChanged
            .map { progress ->
                when(progress) {
                    is PlayerProgress.Vod -> {
                        // Picks a chapter whose range holds the position, with both ends
                        // inclusive. If chapters overlap, the latest-starting one wins: at 30000,
                        // chapters starting at 20000 and 25000 are 10000 and 5000 away, so the
                        // second is chosen.
                        progress.positionMs.let { currentTime ->
                            skipChapters.filter {
                                currentTime <= it.endTimestampMs && it.beginTimestampMs <= currentTime
                            }.minByOrNull { abs(it.beginTimestampMs - currentTime) }
                        }
                    }
                    else -> null
                }
            }
            .distinctUntilChanged()
            .transformLatest { chapter ->
                emitAll(
                    flow {
                        // Because distinctUntilChanged runs before this step, repeated ticks
                        // inside the same chapter do not restart the timer. A different chapter or
                        // null cancels any pending delay.
                        emit(chapter)
                        if(chapter != null) {
                            // After 10000 ms the button hides even while still inside the chapter.
                            // It returns only once the chosen chapter changes.
                            delay(AUTO_SKIP_BUTTON_SHOW_PERIOD)
                            emit(null)
                        }
                    }
                )
            }

    /**
     * Vararg combine delivers an Array in argument order: 0 status, 1 video size, 2 buffering, 3
     * timed text, 4 track info, 5 progress, 6 surface size, 7 qos, 8 skip chapter. Reordering the
     * arguments means updating every index cast below.
     */
    private val onPlayerStateChanged: Flow<PlayerState> = combine(
        onStatusChanged.asStateFlow(),
        onVideoSizeChanged.asStateFlow(),
        onIsBufferingChanged.asStateFlow(),
        onTimedTextChanged.asStateFlow(),
        onTrackInfoChanged,
        onProgressChanged,
        onSurfaceSizeChanged.asStateFlow(),
        onQosChanged.asStateFlow(),
        skipButtonFlow
    ) { arr ->

        when (arr[0] as PlaybackStatus) {
            // Only PLAYING and PAUSED yield an Active state, and paused is derived from the status
            // itself.
            PlaybackStatus.PLAYING, PlaybackStatus.PAUSED -> {
                PlayerState.Active(
                    PlaybackState(
                        videoSize = arr[1] as Size,
                        surfaceSize = arr[6] as Size,
                        tracksInfo = arr[4] as TracksInfo,
                        progress = arr[5] as PlayerProgress?,
                        paused = arr[0] as PlaybackStatus == PlaybackStatus.PAUSED,
                        buffering = arr[2] as Boolean,
                        timedText = arr[3] as String?,
                        qos = arr[7] as PlayerQOS,
                        skipChapter = arr[8] as Chapter?
                    )
                )
            }
            // Both IDLE and ERROR map to Idle, but ERROR also carries its error code.
            PlaybackStatus.IDLE -> PlayerState.Idle()
            PlaybackStatus.LOADING -> PlayerState.Loading
            is PlaybackStatus.ERROR -> PlayerState.Idle((arr[0] as PlaybackStatus.ERROR).errorCode)
        }
    }.distinctUntilChanged()

    override fun observeProgress(): Flow<PlayerProgress> {
        // Null progress values are dropped, so collectors only see real progress.
        return onProgressChanged.filterNotNull()
    }

    override fun observeStatus(): Flow<PlaybackStatus> {
        return onStatusChanged.asStateFlow()
    }

    /**
     * A cold flow, so each collector runs its own combine and skip-button timer, while the
     * progress source underneath stays shared.
     */
    fun observeState(): Flow<PlayerState> {
        return onPlayerStateChanged
    }

}
