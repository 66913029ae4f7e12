/*
 * Wraps one ExoPlayer behind the IMediaPlayer interface. Interface calls such as setDataSource,
 * prepareAsync, start, seekTo, selectBandwidth and setLanguage become ExoPlayer operations, and
 * the Player.Listener callbacks become the interface's prepared, info, error, seek-complete,
 * completion, size and timed-text listeners. The class registers itself as listener in
 * setDataSource, so callbacks arrive only after a source is set: the first STATE_READY runs
 * onReady, and the first non-empty onTracksChanged builds the tracks array that getTracks,
 * selectBandwidth and the playback markers read. Live streams get a negative duration, and
 * positions are then measured back from the live edge. Much player work goes through runInMain on
 * a scope that release cancels.
 */
package com.talnemex.exo.player

import android.content.Context
import android.media.audiofx.LoudnessEnhancer
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.video.MediaCodecVideoDecoderException
import com.google.android.exoplayer2.video.VideoSize
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.io.FileDescriptor
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds at most one ExoPlayer, set to null by release; after that most methods reach the player
 * through a null check and do nothing.
 */
class ExoMediaPlayer : com.talnemex.libmediaplayercommon.base.player.IMediaPlayer, Player.Listener {
    /**
     * Scope behind runInMain. The SupervisorJob keeps one failing job from cancelling the others,
     * and release cancels the whole scope, so delayed buffering and seek jobs stop at their next
     * suspension point.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Starts at -1 and changes only in seekTo and getCurrentPosition; onTracksChanged clamps it to
     * at least 20_000, so an unset value there becomes a 20 s offset.
     */
    private var currentPosition = -1
    /**
     * Milliseconds. After onReady or onTracksChanged it is 0 when unknown, positive for on-demand
     * media, -1 for live streams with a window of 60 s or less, and minus the window length for
     * longer live windows.
     */
    private var duration = 1
    private var isPrepared = false
    private var isPlaying = false
    /**
     * True from seekTo until the next STATE_READY; getCurrentPosition returns -1 in that period.
     */
    private var isSeeking = false
    private var audioLanguage: String? = null
    private var textLanguage: String? = null
    /**
     * Set only when the delayed buffering notice was actually sent, so STATE_READY sends the
     * matching notice with extra -1 only in that case.
     */
    private var isBuffering: Boolean = false
    /**
     * Limits the -1202 notice to once per instance, whether it comes from a real first frame or
     * from onReady for a stream without a non-auto video track.
     */
    private var isRenderedFirstFrame = false
    private var preparedListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnPreparedListener? = null
    private var completionListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnCompletionListener? = null
    private var seekCompleteJob: Job? = null
    private var seekCompleteListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnSeekCompleteListener? = null
    internal var errorListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnErrorListener? = null
    private var infoListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnInfoListener? = null
    private var bufferingJob: Job? = null
    private var onTimedTextListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnTimedTextListener? = null
    private var onVideoSizeChangedListener: com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnVideoSizeChangedListener? = null
    /**
     * The list getTracks returns. onTracksChanged builds it once, and updatePlaybackTrackState
     * later rebuilds it only to refresh each entry's playback flag.
     */
    private var tracks: Array<com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo> = emptyArray()
    /**
     * Each audio and video track is kept with its ExoPlayer group and index, because setLanguage
     * and selectBandwidth need both to build a TrackSelectionOverride.
     */
    private var audioTracks: List<ExoTrack> = emptyList()
    private var videoTracks: List<ExoTrack> = emptyList()
    /**
     * Bitrate asked for before any tracks were known; onTracksChanged applies it through
     * selectBandwidth and resets it to 0.
     */
    private var pendingBitrate = 0
    /**
     * Set by seekTo and cleared by onReady, or 1 s after a seek completes; while set, the
     * buffering notice waits 5 s instead of 2 s.
     */
    private var isSeekingWas = false
    private var volumeBooster: LoudnessEnhancer? = null
    private var isPreviewMode: Boolean = false
    private var player: ExoPlayer? = null
    internal val eventLogger = object : EventLogger(null) {}
    /**
     * Declares no overrides, so load retries follow the default policy.
     */
    private val errorHandling = object : DefaultLoadErrorHandlingPolicy() {}

    /**
     * Recomputes which entries are marked as playing. The marked video entry is the one whose size
     * is closest to the decoded size, measured as the sum of width and height differences.
     * Example: with a 1280x720 frame, a 1920x1080 entry scores 640+360=1000 and a 1280x720 entry
     * scores 0, so the 1280x720 entry wins.
     */
    private fun updatePlaybackTrackState() {
        val bestTrackMatch = tracks.filter { it.isVideoTrack }
            .minByOrNull {
                abs(it.width - videoWidth) + abs(
                    it.height - videoHeight
                )
            }
        tracks = tracks
            .map { track ->
                PlayerTrackInfo(
                    track.trackType,
                    when {
                        // The match is by bitrate, so every video entry that shares the winner's
                        // bitrate is marked. In audio-only mode an entry's isAudioOnly flag
                        // decides instead of the size match.
                        track.isVideoTrack -> if (isAudioOnlyMode) track.isAudioOnly else bestTrackMatch?.bitrate == track.bitrate
                        // Audio and text entries are marked by exact language equality with the
                        // last setLanguage values; a null language matches only a null stored
                        // value.
                        track.isAudioTrack -> track.language == audioLanguage
                        track.isTimedTextTrack -> track.language == textLanguage
                        else -> false
                    },
                    track.bitrate,
                    track.name,
                    track.language,
                    track.width,
                    track.height,
                    track.size.toLong(),
                    track.id
                ).also {
                    if (it.isPlayback) {
                        Log.i { "[np]   playback ${it.bitrate} ${it.language} ${it.width}x${it.height}" }
                    }
                }
            }
            .let { updated ->
                if (updated.any { it.trackType == 2 && it.isPlayback }) {
                    updated
                } else {
                    // nothing of type 2 is marked as playing: mark the first one
                    var isFirst = true
                    updated.map { track ->
                        if (track.trackType == 2) {
                            PlayerTrackInfo(
                                track.trackType,
                                isFirst,
                                track.bitrate,
                                track.name,
                                track.language,
                                track.width,
                                track.height,
                                track.size.toLong(),
                                track.id
                            ).also { isFirst = false }
                        } else track
                    }
                }
            }
            .toTypedArray()
    }

    /**
     * Builds the player as soon as the object is created. Nothing is played until setDataSource
     * and prepareAsync are called.
     */
    init {
        Log.i { "[np] init" }
        val context = ApplicationBase.getInstance().applicationContext

        // Decoder fallback lets the renderers try another decoder when the first one fails to
        // initialise.
        val exoPlayerBuilder = ExoPlayer.Builder(context)
            .setRenderersFactory(
                DefaultRenderersFactory(context)
                    .setEnableDecoderFallback(true)
            )
        val dataSourceFactory = getDataSourceFactory(context)
        // Media is read through the shared download cache. With no write sink the cache is only
        // read, never filled, and FLAG_IGNORE_CACHE_ON_ERROR sends reads to the HTTP factory when
        // the cache fails.
        val mediaSourceFactory = CacheDataSource.Factory()
            .setCache(ExoDownloadManager.downloadCache)
            .setUpstreamDataSourceFactory(dataSourceFactory)
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        exoPlayerBuilder.setMediaSourceFactory(
            DefaultMediaSourceFactory(mediaSourceFactory)
                .setLoadErrorHandlingPolicy(errorHandling)
        )
        player = exoPlayerBuilder.build()
    }

    /**
     * Runs on the first STATE_READY only; later READY states go through the seek branch of
     * onPlaybackStateChanged instead.
     */
    private fun onReady() {
        isPrepared = true
        isSeeking = false
        isSeekingWas = false

        // C.TIME_UNSET becomes 0. For live media, a 180_000 ms window becomes -180_000 and so
        // enables time-shift, while a 30_000 ms window becomes -1.
        duration = player?.duration?.takeIf { it != C.TIME_UNSET }?.toInt() ?: 0
        if (player?.isCurrentMediaItemLive == true) {
            duration = if (duration > 60_000) -duration else -1
        }
        Log.i {
            "[np] onPrepared (duration: $duration " +
                    "isLive: ${player?.isCurrentMediaItemLive} " +
                    "currentPosition: ${player?.currentPosition})"
        }
        preparedListener?.onPrepared(this)
        // Audio-only streams never render a frame, so the first-frame notice is raised here and
        // listeners still get it once.
        if (tracks.none { it.isVideoTrack && !it.isAuto }) {
            // no video track in stream - should call onRenderedFirstFrame
            onRenderedFirstFrame()
        }
    }

    override fun onCues(cues: MutableList<Cue>) {
        // Cues are dropped while no subtitle language is chosen or the "und" Disable entry is
        // chosen; otherwise all cue texts of one event are joined with newlines.
        if (textLanguage == null || textLanguage == "und") {
            return
        }
        val text = cues.mapNotNull { it.text }.joinToString("\n")
        Log.i { "[np] onCues $text" }
        onTimedTextListener?.onTimedText(this, text)
    }

    override fun onPlaybackStateChanged(state: Int) {
        Log.i { "[np] onPlaybackStateChanged $state" }
        when (state) {
            Player.STATE_BUFFERING -> {
                // Only after prepare, and only one pending job at a time; a repeated BUFFERING
                // state does not restart the timer.
                if (bufferingJob == null && isPrepared) {
                    bufferingJob = runInMain {
                        // A STATE_READY within the delay cancels the job, so short stalls never
                        // reach the listener.
                        delay(if (isSeekingWas) 5_000 else 2_000)
                        isBuffering = true
                        infoListener?.onInfo(
                            this@ExoMediaPlayer,
                            -1105,
                            0
                        )
                        bufferingJob = null
                    }
                }
            }
            Player.STATE_READY -> {
                // Cancels any pending buffering notice and, only if one was already sent, sends
                // the closing notice with extra -1.
                runInMain {
                    bufferingJob?.let {
                        it.cancel()
                        bufferingJob = null
                    }
                    if (isBuffering) {
                        isBuffering = false
                        infoListener?.onInfo(
                            this@ExoMediaPlayer,
                            -1105,
                            -1
                        )
                    }
                }
                // The first READY completes preparation; a later READY while isSeeking is set
                // completes the seek.
                if (!isPrepared) {
                    onReady()
                } else if (isSeeking) {
                    Log.i { "[np] onSeekComplete" }
                    // Kept so a new seekTo can cancel it; cancelling inside the 1 s delay leaves
                    // isSeekingWas set for the new seek.
                    seekCompleteJob = runInMain {
                        isSeeking = false
                        seekCompleteListener?.onSeekComplete(this@ExoMediaPlayer)
                        delay(1_000)
                        isSeekingWas = false
                    }
                }
            }
            Player.STATE_ENDED -> {
                completionListener?.onCompletion(this)
            }
        }
    }


    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        Log.i { "[np] onPositionDiscontinuity ${oldPosition.positionMs} -> ${newPosition.positionMs}, reason: $reason" }
    }

    /**
     * Called by ExoPlayer and by onReady; the flag keeps listeners from hearing it twice.
     */
    override fun onRenderedFirstFrame() {
        if (!isRenderedFirstFrame) {
            Log.i { "[np] onRenderedFirstFrame" }
            isRenderedFirstFrame = true
            infoListener?.onInfo(
                this@ExoMediaPlayer,
                -1202,
                0
            )
        }
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        Log.i { "[np] onSurfaceSizeChanged ${width}x$height" }
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        Log.i { "[np] onTrackSelectionParametersChanged" }
    }

    /**
     * Builds the track list once. After a non-empty build every later call only logs, so tracks
     * that appear later are not added. Entry order is: auto video entry, video tracks, audio
     * tracks, the audio-only entry, then the Disable entry and text tracks.
     */
    override fun onTracksChanged(tracksInfo: Tracks) {
        if (tracks.isNotEmpty()) {
            Log.i { "[np] onTracksInfoChanged, skip" }
        } else {
            val result = arrayListOf<com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo>()

            // video
            Log.i { "[np] video tracks >>>>" }
            val videoGroups = tracksInfo.groups.filter {
                it.type == C.TRACK_TYPE_VIDEO && it.isSupported
            }
            val videoLists = videoGroups.map { it.mediaTrackGroup.toVideoTrackList() }
            videoTracks = videoLists.prepareVideoTracks().apply {
                forEach { Log.i { "[np]   track ${it.trackInfo}" } }
            }

            // The auto entry is offered only when there is more than one video track to choose
            // from.
            if (videoTracks.size > 1) {
                result.add(autoVideoTrack)
            }
            result.addAll(
                videoTracks.map { it.trackInfo }
            )

            // audio
            Log.i { "[np] audio tracks >>>>" }
            val audioGroups = tracksInfo.groups.filter {
                it.type == C.TRACK_TYPE_AUDIO && it.isSupported
            }
            val audioLists = audioGroups.map { it.mediaTrackGroup.toAudioTrackList() }
            // When any audio track has a language, the tracks without one are dropped; otherwise
            // only the first track is kept. Example: [en, null, de] gives [en, de], and [null,
            // null] gives the first null-language track.
            audioTracks = audioLists.prepareAudioTracks().let { tracks ->
                tracks.takeIf { track -> track.any { it.trackInfo.language != null } }
                    ?.filter { it.trackInfo.language != null }
                    ?: tracks.take(1)
            }
            audioTracks.forEach { Log.i { "[np]   track $it" } }

            if (audioTracks.isNotEmpty()) {
                // A single audio track is not listed, but it still sets the bitrate of the
                // audio-only entry.
                if (audioTracks.size > 1) {
                    result.addAll(
                        audioTracks.map { it.trackInfo }
                    )
                }
                if (videoTracks.isNotEmpty()) {
                    // The audio-only entry is offered only for streams that have video, since only
                    // then is there something to turn off.
                    result.add(getAudioOnlyTrack(audioTracks.first().trackInfo.bitrate))
                }
            }

            // text
            Log.i { "[np] text tracks >>>>" }
            // Text entries are numbered from 1 in group order and kept once per TextTrackLanguage
            // key.
            val textTracks =
                tracksInfo.groups.filter(TextTrackGroupFilter).flatMap(TextTrackGroupFormats).mapIndexed { index, format ->
                    TextTrackInfoMapper(index + 1, format)
                }.distinctBy(
                    TextTrackLanguage
                )
            textTracks.forEach { Log.i { "[np]   track $it" } }

            result.addAll(
                textTracks.takeIf { it.isNotEmpty() }?.let {
                    // The Disable entry carries language "und", which setLanguage and onCues treat
                    // as subtitles off; it is added only when real text tracks exist.
                    listOf(
                        PlayerTrackInfo(
                            3,
                            false, 0, "Disable", "und", 0, 0, 0L, 399
                        )
                    ) + it
                } ?: textTracks
            )

            tracks = result.toTypedArray()

            // Applies a bitrate requested before tracks were known; selectBandwidth reads tracks,
            // so it must run after the assignment above.
            if (pendingBitrate > 0) {
                selectBandwidth(pendingBitrate, 0)
                pendingBitrate = 0
            }
            updatePlaybackTrackState()

            // Same derivation as in onReady, repeated because this callback can come before the
            // first READY.
            duration = player?.duration?.takeIf { it != C.TIME_UNSET }?.toInt() ?: 0
            if (player?.isCurrentMediaItemLive == true) {
                duration = if (duration > 60_000) -duration else -1
            }
            // On a time-shift live stream, playback jumps to the stored offset from the live edge,
            // or at least 20 s back. Example: with a 120_000 ms window and no stored offset,
            // seekTo(20_000) moves the player to position 100_000.
            if (player?.isCurrentMediaItemLive == true && isTimeShift()) {
                seekTo(currentPosition.coerceAtLeast(20_000))
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Width is scaled by the pixel aspect ratio so that anamorphic video reports its display
        // width; for example 720 wide with ratio 1.5 gives 1080.
        videoWidth = (videoSize.width * videoSize.pixelWidthHeightRatio).toInt()
        videoHeight = videoSize.height
        Log.i { "[np] onVideoSizeChanged ${videoWidth}x$videoHeight" }
        updatePlaybackTrackState()
        (tracks.find { it.isVideoTrack && it.isPlayback }?.bitrate ?: 0).let {
            infoListener?.onInfo(
                this@ExoMediaPlayer,
                -1101,
                it
            )
        }
        onVideoSizeChangedListener?.onVideoSizeChanged(
            this@ExoMediaPlayer,
            videoWidth,
            videoHeight
        )
    }

    override fun canPause(): Boolean = true

    override fun canSeekBackward(): Boolean = true

    override fun canSeekForward(): Boolean = true

    override fun getAudioSessionId(): Int = 0

    override fun getBufferPercentage(): Int = 0

    override fun getCurrentTimestamp(): Long = -1

    override fun getPlayerType(): Int = 9

    override fun pause() {
        Log.i { "[np] pause" }
        runInMain {
            player?.pause()
        }
    }

    /**
     * Storage sources are prepared inside setDataSourceExo, so only network sources are prepared
     * here.
     */
    override fun prepareAsync() {
        Log.i { "[np] prepareAsync" }
        if (isStorageSource.not()) {
            prepareExo()
        }
    }

    override fun reset() {}

    private
    var isAudioOnlyMode = false

    /**
     * Does nothing in preview mode or after release. Before tracks exist the request is stored and
     * replayed from onTracksChanged.
     */
    override fun selectBandwidth(bitrate: Int, limit: Int) {
        if (isPreviewMode) {
            return
        }
        val exo = player ?: return
        Log.i { "[np] selectBandwidth, bitrate: $bitrate, limit: $limit" }

        if (tracks.isEmpty()) {
            pendingBitrate = bitrate
            return
        }

        // Requesting exactly the audio-only entry's bitrate turns off video and text tracks. The
        // size update with VideoSize.UNKNOWN sets the width and height to 0 and refreshes the
        // playback flags.
        tracks.find { it.isAudioOnly }?.takeIf { it.bitrate == bitrate }?.let {
            isAudioOnlyMode = true
            exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                .setDisabledTrackTypes(setOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_TEXT))
                .build()

            onVideoSizeChanged(VideoSize.UNKNOWN)
            return
        }

        // Takes the video track with the nearest bitrate. Example: tracks at 800_000, 2_000_000
        // and 5_000_000 with a request of 2_500_000 give the 2_000_000 track, a difference of
        // 500_000.
        val trackToSelect = videoTracks.minByOrNull { abs(bitrate - (it.trackInfo.bitrate)) }
        val parametersBuilder = exo.trackSelectionParameters.buildUpon()
        // reset audio only state
        isAudioOnlyMode = false
        // Any other request leaves audio-only mode, so video and text are turned back on first.
        parametersBuilder.setDisabledTrackTypes(emptySet())
        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_VIDEO).apply {
                // Bitrate 0, which is the auto entry's bitrate, or no video tracks clears the
                // override and leaves the choice to adaptive selection.
                if (trackToSelect != null && bitrate > 0) {
                    setOverrideForType(
                        TrackSelectionOverride(
                            trackToSelect.trackGroup,
                            listOf(trackToSelect.index)
                        )
                    )
                } else {
                    clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                }
            }
        exo.trackSelectionParameters = parametersBuilder.build()
    }

    override fun setDataSource(descriptor: FileDescriptor?) {}

    private
    var isStorageSource = false

    /**
     * Registers this object as listener here, so the callbacks start only once a source is given;
     * a null source or a released player returns before that.
     */
    override fun setDataSource(source: StreamSource?) {
        source ?: return
        val exo = player ?: return
        Log.i { "[np][exo] setDataSource ${source.uri}" }

        exo.addListener(this)

        // Storage sources are handed to setDataSourceExo on the main thread, and the flag makes
        // prepareAsync skip prepareExo.
        val isDownloadSource = PlayerUtils.isStorageSource(source.uri)
        if (isDownloadSource) {
            isStorageSource = true
            runInMain { setDataSourceExo(source, exo) }
        } else {
            val mediaItemBuilder = MediaItem.Builder()
                .setUri(source.uri)

            // A non-blank license server makes the item Widevine-protected, with licenses fetched
            // from that URI.
            if (!source.licenseServer.isNullOrBlank()) {
                Log.i { "[np] DRM content" }
                mediaItemBuilder.setDrmConfiguration(
                    MediaItem.DrmConfiguration
                        .Builder(C.WIDEVINE_UUID)
                        .setLicenseUri(source.licenseServer)
                        .build()
                )
            }

            val mediaItem = mediaItemBuilder.build()
            // addMediaItem appends to the playlist; stop clears it, so a later source does not
            // queue behind an older one.
            exo.addMediaItem(mediaItem)
        }
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        player?.setVideoSurfaceHolder(holder)
    }

    /**
     * A null text keeps the previous subtitle language; null or "und" clears the subtitle shown on
     * screen by sending an empty timed text.
     */
    override fun setLanguage(audio: String?, text: String?) {
        player ?: return

        Log.i { "[np] setLanguage, $audio ($text)" }

        this.audioLanguage = audio
        this.textLanguage = text ?: this.textLanguage

        val language = text?.takeIf { it != "und" } ?: ""
        if (language.isEmpty()) {
            onTimedTextListener?.onTimedText(this, "")
        }

        // An exact language match pins that audio track with an override. Otherwise only a
        // preferred language is set, so ExoPlayer's own selection decides.
        val audioTrackToSelect = audioTracks.firstOrNull { it.trackInfo.language == audio }

        player?.trackSelectionParameters = player?.trackSelectionParameters
            ?.buildUpon()
            ?.apply {
                if (audioTrackToSelect != null) {
                    clearOverridesOfType(C.TRACK_TYPE_AUDIO).setOverrideForType(
                                TrackSelectionOverride(
                                    audioTrackToSelect.trackGroup,
                                    listOf(audioTrackToSelect.index)
                                )
                            )
                } else {
                    // Only the part before '#' is used as the language tag; for example "eng#2"
                    // becomes "eng".
                    setPreferredAudioLanguage(audio?.substringBefore(('#')))
                }
                if (text != null) {
                    // For "und" an empty preferred language is passed, which gives no text
                    // language preference.
                    setPreferredTextLanguage(language)
                }
            }
            ?.build()
            ?: return
        updatePlaybackTrackState()
    }

    override fun setVideoScalingMode(mode: Int) {}

    override fun setAudioStreamType(streamtype: Int) {}

    override fun setLooping(looping: Boolean) {
        Log.i { "[np] setLooping $looping" }
        player?.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    /**
     * The player volume is capped at 1, and anything above that goes to a LoudnessEnhancer on the
     * player's audio session. Below 1 only the player volume changes.
     */
    override fun setVolume(left: Float, right: Float) {
        val volume = (left + right) / 2
        Log.i { "[np] setVolume $volume" }
        runInMain {
            player?.volume = minOf(volume, 1F)
            if (volume >= 1F) {
                val audioSessionId = player?.audioSessionId
                    ?.takeIf { it != C.AUDIO_SESSION_ID_UNSET } ?: return@runInMain
                // At exactly 1 an existing booster is reset to gain 0, but a new one is not
                // created.
                if (!(volume == 1F && volumeBooster == null)) {
                    // Target gain is in millibels: 8000 * log10(volume). Example: volume 2 gives
                    // 8000 * 0.30103, which rounds to 2408 mB. Failures from creating or setting
                    // the enhancer are absorbed by runCatching.
                    runCatching {
                        (volumeBooster ?: LoudnessEnhancer(audioSessionId).also {
                            it.enabled = true
                            volumeBooster = it
                        })
                            .setTargetGain((if (volume > 1) 8000 * log10(volume.toDouble()) else 0.0).roundToInt())
                    }
                }
            }
        }
    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {}

    override fun start() {
        Log.i { "[np] start" }
        runInMain {
            player?.play()
        }
    }

    /**
     * Clearing the media items after stopping means the next setDataSource starts with an empty
     * playlist.
     */
    override fun stop() {
        Log.i { "[np] stop" }
        runInMain {
            player?.stop()
            player?.clearMediaItems()
        }
    }

    /**
     * Swaps only the URI of the first item and keeps its other settings, such as DRM; false keeps
     * the current position, and prepare reloads from there.
     */
    override fun updateDataSource(uri: String?) {
        player ?: return
        Log.i { "[np] updateDataSource $uri" }
        player?.setMediaItem(
            player!!.getMediaItemAt(0).buildUpon().setUri(uri).build(),
            false
        )
        player?.prepare()
    }

    override fun setLicenceServer(licenceServer: String?) {}

    /**
     * True only for live windows longer than 60 s, which onReady and onTracksChanged store as
     * minus the window length.
     */
    private fun isTimeShift(): Boolean = duration < -1

    override fun setPreviewMode(isPreviewMode: Boolean) {
        this.isPreviewMode = isPreviewMode
    }

    override fun getDuration(): Int {
        return duration
    }

    /**
     * In time-shift mode the value is the distance behind the live edge. Example: duration
     * -120_000 and player position 100_000 give 20_000, floored at 0. When called off the main
     * thread the launched block runs later, and the value returned is the one stored earlier.
     */
    override fun getCurrentPosition(): Int {
        if (isSeeking) return -1

        runInMain {
            currentPosition = (player?.currentPosition?.toInt() ?: -1).let {
                if (isTimeShift()) {
                    (-duration - it).coerceAtLeast(0)
                } else it
            }
        }

        return currentPosition
    }

    /**
     * Cancels any pending seek completion first, so the READY for this seek reports it afresh.
     */
    override fun seekTo(msec: Int) {
        runInMain {
            player ?: return@runInMain
            Log.i { "[np] seekTo $msec ($duration)" }
            seekCompleteJob?.cancel()
            seekCompleteJob = null
            isSeeking = true
            isSeekingWas = true
            // Storing the requested value right away makes getCurrentPosition report the target
            // once isSeeking clears.
            currentPosition = msec
            // In time-shift mode msec counts back from the live edge: with duration -120_000,
            // seekTo(20_000) moves the player to 100_000.
            player?.seekTo(
                if (isTimeShift()) {
                    (-duration - msec).toLong()
                } else msec.toLong()
            )
        }
    }

    override fun isPlaying(): Boolean = isPlaying

    /**
     * Cancels the scope first so queued jobs do not touch the player. The release itself runs on
     * GlobalScope because the class scope is already cancelled, and player is set to null at once
     * so later calls do nothing.
     */
    override fun release() {
        player?.let { exo ->
            scope.runCatching { cancel() }
            GlobalScope.launch(Dispatchers.Main.immediate) {
                releaseExoPlayer(exo)
                volumeBooster?.release()
                volumeBooster = null
            }
            player = null
        }
    }

    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {}

    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        this.onVideoSizeChangedListener = listener
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        completionListener = listener
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        seekCompleteListener = listener
    }

    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        errorListener = listener
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        infoListener = listener
    }

    override fun setOnTimedTextListener(listener: IMediaPlayer.OnTimedTextListener?) {
        onTimedTextListener = listener
    }

    override fun setSurface(surface: Surface?) {
        player?.setVideoSurface(surface)
    }

    override fun setSurfaceView(surfaceView: SurfaceView?) {
        player?.setVideoSurfaceView(surfaceView)
    }

    override fun getTracks(): Array<com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo> = tracks

    /**
     * Picks one branch per error, top to bottom. Some branches retry by preparing again; the rest
     * report to errorListener, using -1004 for HTTP failures and 1 otherwise.
     */
    override fun onPlayerError(error: PlaybackException) {
        val cause = error.cause
        val code = error.errorCode

        android.util.Log.e("", "[np] error $code, cause: $cause")

        when {
            // Connection failures and timeouts are retried by preparing again after 1 s, with no
            // limit on attempts and no listener call.
            code == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED || code == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                android.util.Log.w("", "[np] ERROR_CODE_IO_NETWORK_CONNECTION_FAILED")
                runInMain {
                    delay(1000)
                    player?.prepare()
                }
            }
            // The cause checks are tested before the later error-code checks. A failure to open
            // the connection is always reported, even if its code is a network one handled above.
            cause is HttpDataSource.HttpDataSourceException && cause.type == HttpDataSource.HttpDataSourceException.TYPE_OPEN && cause !is HttpDataSource.InvalidResponseCodeException -> {
                android.util.Log.e(
                    "",
                    "[np] OpenException reason: ${cause.reason}, type: ${cause.type}"
                )
                errorListener?.onError(
                    this,
                    -1004,
                    error.errorCode
                )
            }
            cause is HttpDataSource.InvalidResponseCodeException -> {
                android.util.Log.i(
                    "",
                    "[np] http error code: ${cause.responseCode} ${cause.responseMessage}; uri: ${cause.dataSpec.uri}"
                )
                // A 401 after preparation is sent as an info notice and playback is not failed; a
                // 401 before preparation, or any other status, is reported as an error with the
                // HTTP status as extra.
                when (cause.responseCode) {
                    401 -> {
                        if (isPrepared) {
                            infoListener?.onInfo(
                                this,
                                -1400,
                                0
                            )
                        } else {
                            errorListener?.onError(
                                this,
                                -1004,
                                cause.responseCode
                            )
                        }
                    }
                    else -> errorListener?.onError(
                        this,
                        -1004,
                        cause.responseCode
                    )
                }
            }
            // Decoding and audio write failures are retried by preparing again immediately.
            code == PlaybackException.ERROR_CODE_DECODING_FAILED
                    || code == PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> {
                android.util.Log.w(
                    "",
                    "[np] ERROR_CODE_DECODING_FAILED ${(cause as? MediaCodecVideoDecoderException)?.isSurfaceValid}"
                )
                player?.prepare()
            }
            // Malformed or unsupported content fails the same way on every prepare, so it is
            // reported rather than retried.
            cause is ParserException -> {
                android.util.Log.w("", "[np] ParserException ${cause.contentIsMalformed}")
                errorListener?.onError(
                    this,
                    1,
                    error.errorCode
                )
            }
            code == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED
                    || code == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> {
                errorListener?.onError(
                    this,
                    1,
                    error.errorCode
                )
            }
            // Falling behind the live window is handled by jumping to the default live position
            // and preparing again.
            code == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> {
                player?.seekToDefaultPosition()
                player?.prepare()
            }
            else -> errorListener?.onError(
                this,
                1,
                error.errorCode
            )
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    /**
     * In preview mode, audio and text are turned off and the lowest bitrate is forced after
     * prepare is called.
     */
    internal fun prepareExo() {
        val exo = player ?: return
        exo.prepare()
        if (isPreviewMode) {
            exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                .setDisabledTrackTypes(
                    setOf(
                        C.TRACK_TYPE_AUDIO,
                        C.TRACK_TYPE_TEXT
                    )
                )
                .setForceHighestSupportedBitrate(false)
                .setForceLowestBitrate(true)
                .build()
        }
    }

    /**
     * Main.immediate runs the block at once when the caller is already on the main thread, and
     * posts it otherwise.
     */
    private fun runInMain(block: suspend CoroutineScope.() -> Unit) =
        scope.launch(Dispatchers.Main.immediate, block = block)

    companion object {

        // Shared by every instance and created lazily under the companion's lock.
        private var dataSourceFactory: DataSource.Factory? = null

        // Bitrate 0, so choosing this entry makes selectBandwidth clear the video override.
        private val autoVideoTrack = PlayerTrackInfo(
            1,
            false,
            0,
            "", "", 0, 0, 0L, 199
        )

        // selectBandwidth switches to audio-only when the requested bitrate equals the bitrate of
        // the isAudioOnly entry.
        fun getAudioOnlyTrack(bitrate: Int) = PlayerTrackInfo(
            1,
            false,
            bitrate,
            "", "", 0, 0, 0L, 198
        )

        @Synchronized
        fun getDataSourceFactory(context: Context): DataSource.Factory {
            if (dataSourceFactory == null) {
                // The factory is shared by all instances and built once under the lock.
                dataSourceFactory = defaultDataSource()
            }
            return dataSourceFactory!!
        }

        // Installs a process-wide default CookieHandler that accepts cookies only from the
        // original server, then returns an HTTP factory that follows redirects between http and
        // https.
        fun defaultDataSource(): HttpDataSource.Factory {
            val cookieManager = CookieManager()
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
            CookieHandler.setDefault(cookieManager)
            return DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
        }
    }
}
