/*
 * Wraps a platform media player so that UI-thread commands (load, play, pause, seek, release)
 * become status, track, size, progress and buffering events on abstract PlayerEvent channels that
 * a subclass supplies. A load builds a Content record and goes through startPlayerInternal, which
 * releases the old player and DVB session and then starts DVB playback or a new media player.
 * Callbacks from the media player come back through one events listener and go into the seek,
 * prepare, info, error and completion handlers. Releasing remembers the position so a later load
 * of the same source id can restore it. Chapters are turned into fractional progress marks and
 * position titles for VOD progress.
 */
package com.talnemex.eventbasedplayer

import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Build
import com.talnemex.eventbasedplayer.state.Chapter
import com.talnemex.eventbasedplayer.state.ChapterType
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.libmediaplayercommon.base.player.DvbManager
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlin.math.abs

/**
 * The constructor lambdas let the owner build the media player, restart or refresh the stream,
 * react to completion, and block PLAYING status when playback is not permitted.
 */
abstract class EventBasedPlayer(
    private val createMediaPlayer: () -> TalneMexMediaPlayer,
    private val reloadStreamAndPlay: () -> Unit,
    private val reloadStreamAndUpdateUrl: () -> Unit,
    private val doWhenCompleted: () -> Unit,
    private val isPlayingAllowed: () -> Boolean
) : EventPlayerInterface {
    /**
     * The arguments of the most recent load; playing again or recreating the surface restarts from
     * this record.
     */
    protected data class Content(
        val source: StreamSource,
        val dvbPosition: Int?,
        val autoplay: Boolean,
        val eventsListeners: List<IMediaPlayerEventsListener>
    )

    /**
     * Set only in startPlayerPlayback and cleared by releasePlayerInternal, so a null value means
     * no media player is live.
     */
    var player: TalneMexMediaPlayer? = null
        private set
    private var surface: SurfaceAdapterAbstract? = null
    /**
     * Cleared by onReleased, so once a release or error happens, play() has nothing to restart
     * until load is called again.
     */
    private var content: Content? = null

    /**
     * Saved by releasePlayerInternal and read by load to restore the position only when the same
     * source id is reloaded.
     */
    private var lastPlayedId: String? = null
    private var lastPlayedPosition: Int? = null

    private var isDvbMode = false

    /**
     * Drives the LOADING guard in startPlayerInternal and onSurfaceCreated; a PLAYING status
     * refused by isPlayingAllowed never reaches this field.
     */
    private var currentStatus: PlaybackStatus = PlaybackStatus.IDLE
    /**
     * Holds the chapters whose type is not Chapter, kept apart from the named chapters used for
     * position titles.
     */
    var skipChapters: List<Chapter> = emptyList()
        private set

    private var chapters: List<Chapter> = emptyList()
    private var marks: List<Int> = emptyList()
    /**
     * A value of 0 marks the cache as stale, because getMarks never stores a duration of 0 or
     * less.
     */
    private var durationForMarksCache = 0
    private var marksCache: List<Float> = emptyList()

    /**
     * It is attached to each new player in startPlayerPlayback and detached in
     * unbindPlayerListeners.
     */
    private val qosListener = EventBasedPlayerQosListener(this)
    /**
     * One listener instance is shared by every player this class creates, so unbindPlayerListeners
     * can remove it by identity.
     */
    private val mediaPlayerEventsListener = object : AbstractMediaPlayerEventsListener() {

        override fun onPrepared() {
            this@EventBasedPlayer.onPrepared()
        }

        override fun onInfo(what: Int, extra: Int) {
            this@EventBasedPlayer.onInfo(what, extra)
        }

        override fun onCompletion() {
            this@EventBasedPlayer.onCompleted()
        }

        override fun onError(what: Int, extra: Int) {
            this@EventBasedPlayer.onError(what, extra)
        }

        override fun onSeekComplete() {
            this@EventBasedPlayer.onSeekComplete()
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            this@EventBasedPlayer.onVideoSizeChanged(width, height)
        }

        // A release reported by the player only runs onReleased and does not call
        // releasePlayerInternal, so the saved position and player reference are left as they are.
        override fun onRelease() {
            super.onRelease()
            this@EventBasedPlayer.onReleased(PlaybackStatus.IDLE)
        }
    }
    private val dvbCallback = object : DvbManager.DvbCallback {}

    protected abstract val onStatusChanged: PlayerEvent<PlaybackStatus>
    protected abstract val onTracksChanged: PlayerEvent<List<PlayerTrackInfo>>
    protected abstract val onVideoSizeChanged: PlayerEvent<Size>
    protected abstract val onSurfaceSizeChanged: PlayerEvent<Size>
    protected abstract val onTimedTextChanged: PlayerEvent<String?>
    protected abstract val onSelectedBitrateChanged: PlayerEvent<Int>
    protected abstract val onBitrateChanged: PlayerEvent<Int>
    protected abstract val onBufferLengthMsChanged: PlayerEvent<Int?>
    protected abstract val onSeekCompleted: PlayerEvent<Unit>
    protected abstract val onSeek: PlayerEvent<Unit>
    protected abstract val onIsBufferingChanged: PlayerEvent<Boolean>
    protected abstract val onContentChanged: PlayerEvent<Content?>
    protected abstract val onPrepared: PlayerEvent<Unit>

    /**
     * It resumes only a prepared player and never starts a new one, unlike play().
     */
    fun resumeIfPrepared() {
        this.player?.let { player ->
            if (player.isPrepared()) {
                resumeInternal()
            }
        }
    }

    fun load(
        source: StreamSource,
        dvbPosition: Int?,
        autoplay: Boolean,
        restorePosition: Boolean,
        eventsListeners: List<IMediaPlayerEventsListener>
    ) {
        // The saved position is used only when restorePosition is set and the source id matches
        // the last released one. In that case it is written into the source before the player
        // starts.
        lastPlayedPosition?.let {
            if (!restorePosition || lastPlayedId != source.id) {
                null
            } else {
                it
            }
        }?.let { source.seekPositionMs = it }

        // content is assigned only after startPlayerInternal has been called with the new record.
        Content(
            source,
            dvbPosition,
            autoplay,
            eventsListeners
        ).apply {
            startPlayerInternal(this)
            this@EventBasedPlayer.content = this
            onContentChanged.send(this)
        }
    }

    override fun play() {
        ThreadUtils.runOnUiThread {
            Log.d(this, "play")
            // A true result means the player resumed, or a resume was deferred until a running
            // seek finishes. With no player, playback restarts from the stored content.
            if (resumeInternal()) {
                return@runOnUiThread
            }
            content?.let(::startPlayerInternal)
        }
    }

    fun updateDataSource(uri: String) {
        ThreadUtils.runOnUiThread {
            player?.updateDataSource(uri)
        }
    }

    override fun seekTo(position: Int) {
        ThreadUtils.runOnUiThread {
            // While a seek is running, only the latest requested position is kept, and
            // onSeekComplete issues it. Example: seekTo(10000) then seekTo(20000) before
            // completion makes the player seek to 10000 and then 20000.
            if (seekInProgress) {
                pendingSeekPosition = position
            } else {
                // A new seek drops any resume that was deferred during an earlier seek.
                resumeWhenSeekCompleted = false
                // With no player, seekInProgress stays false, so the seek is dropped but onSeek
                // still fires.
                player?.let { player ->
                    seekInProgress = true
                    seekAsyncInternal(player, position)
                }
            }
            onSeek.send(Unit)
        }
    }

    open fun setVolume(volume: Float) {
        ThreadUtils.runOnUiThread {
            player?.setVolume(volume, volume)
        }
    }

    override fun pause() {
        ThreadUtils.runOnUiThread {
            Log.d(this, "pause")
            player?.apply {
                this.pauseAsync()
                onStatusChanged(PlaybackStatus.PAUSED)
            }
        }
    }

    override fun stop() = release()

    fun release() {
        ThreadUtils.runOnUiThread {
            releaseAndSetStatus(PlaybackStatus.IDLE)
        }
    }

    fun updateChapters(chapters: List<Chapter>) {
        // Both lists are filtered from the same input, so every chapter lands in exactly one of
        // them.
        this.skipChapters = chapters.filterTo(ArrayList()) { it.type != ChapterType.Chapter }

        this.chapters = chapters.filterTo(ArrayList()) { it.type == ChapterType.Chapter }

        // Positive begin and end timestamps from all chapters are de-duplicated and sorted.
        // Example: (0..5000) and (5000..9000) give marks [5000, 9000].
        marks = chapters.flatMapTo(LinkedHashSet()) {
            listOfNotNull(it.beginTimestampMs.takeIf { it > 0 }, it.endTimestampMs.takeIf { it > 0 })
        }.toList().sorted()
        // Forces getMarks to recompute against the new marks the next time it is called.
        durationForMarksCache = 0
    }

    protected fun getPlaybackPosition(): Int {
        // A pending or in-flight seek target is reported before the player's own position, so a
        // progress bar shows the target at once. It returns -1 when no player exists.
        return pendingSeekPosition ?: currentSeekPosition ?: player?.currentPosition ?: -1
    }

    protected fun getProgress(position: Int, timestamp: Int): PlayerProgress? {
        val player = this.player
        val duration = player?.duration ?: 0
        return when {
            // The sign of the duration picks the progress kind. 0 gives no progress, -1 gives
            // Live, another negative value gives Timeshift with its absolute value as the window
            // (e.g. -7200000 gives 7200000), and a positive value gives Vod.
            duration == 0 -> null
            duration == -1 -> PlayerProgress.Live(timestamp)
            duration < 0 -> PlayerProgress.Timeshift(position, abs(duration), timestamp)
            else -> PlayerProgress.Vod(
                position,
                duration,
                getPositionTitle(position),
                getMarks(duration),
                timestamp
            )
        }
    }

    open fun onSurfaceCreated(surface: SurfaceAdapterAbstract) {
        android.util.Log.i("", "[np] onSurfaceCreated $surface ${player}")
        this.surface = surface
        // It does not restart when a player is already prepared or a start is underway. Otherwise
        // the surface change triggers a full restart from content.
        if ((player?.isPrepared() == true) || this.currentStatus == PlaybackStatus.LOADING) {
            return
        }
        // For playerType 10 the stored surface is kept but playback is not restarted.
        if (player?.playerType != 10) {
            content?.let(::startPlayerInternal)
        }
    }

    open fun onSurfaceSizeChanged(size: Size) {
        this.onSurfaceSizeChanged.send(size)
    }

    /**
     * The bitrate is saved to preferences before it is applied, so players created later pick it
     * up in startPlayerPlayback.
     */
    override fun setBandwidth(bandwidth: PlayerBandwidth) {
        PlayerPreferencesHelper.setBandwidthValue(bandwidth.bitrate, bandwidth.name)
        player?.selectBandwidth(bandwidth.bitrate, PlayerPreferencesHelper.getBandwidthLimit())
        onSelectedBitrateChanged.send(bandwidth.bitrate)
    }

    override fun setLanguage(language: PlayerLanguage) {
        when {
            language.type == PlayerLanguage.Type.AUDIO -> {
                PlayerPreferencesHelper.setAudioTrackDefaultLanguage(language.code)
                // When the audio language changes, the subtitle default is reset too: the
                // timed-text track named like the audio track, or "und" if there is none.
                val subtitlesLanguage = getSubtitlesDefaultByAudio(language.trackName)
                PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(subtitlesLanguage)
                player?.selectLanguage(language.code, subtitlesLanguage)
                onTracksChanged()
            }

            language.type == PlayerLanguage.Type.SUBTITLES -> {
                PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(language.code)
                player?.selectLanguage(PlayerPreferencesHelper.getAudioTrackDefaultLanguage(), language.code)
                onTracksChanged()
            }
        }
    }

    /**
     * This must run while player is still set, which is why releasePlayerInternal calls it before
     * clearing the reference.
     */
    private fun unbindPlayerListeners() {
        player?.apply {
            this.removeOnQOSListener(qosListener)
            this.setOnTimedTextListener(null)

            this.removeMediaPlayerEventsListener(mediaPlayerEventsListener)
        }
    }

    /**
     * Seek state: seekInProgress is set by seekTo and cleared in onSeekComplete.
     * resumeWhenSeekCompleted records a play issued during a seek. pendingSeekPosition holds the
     * next queued target. currentSeekPosition holds the target reported as the position.
     */
    private var seekInProgress = false
    private var resumeWhenSeekCompleted = false
    private var pendingSeekPosition: Int? = null
    private var currentSeekPosition: Int? = null

    /**
     * It returns true when it handled the request, either by deferring it during a seek or by
     * resuming the player. It returns false only when no player exists, so the caller can start
     * one.
     */
    private fun resumeInternal(): Boolean {
        if (seekInProgress) {
            resumeWhenSeekCompleted = true
            return true
        } else {
            currentSeekPosition = null
            player?.apply {
                this.resumeAsync()
                onStatusChanged(PlaybackStatus.PLAYING)
            } ?: return false
            return true
        }
    }

    /**
     * A subtitle language is picked by matching the track name, not the language code.
     */
    private fun getSubtitlesDefaultByAudio(trackName: String): String {
        return player?.tracks?.firstOrNull { it.isTimedTextTrack && it.name == trackName }?.language ?: "und"
    }

    private fun startPlayerInternal(content: Content) {
        // While the status is LOADING, further start requests are ignored until prepare, error or
        // release changes the status.
        if (currentStatus == PlaybackStatus.LOADING) {
            return
        }
        ThreadUtils.runOnUiThread {
            onStatusChanged(PlaybackStatus.LOADING)
            // The old player is released before the new one is created, so its position is saved
            // under the content that is still stored.
            releasePlayerInternal()
            releaseDvbInternal()
            // The actual start is queued as a separate UI-thread task, after the LOADING status
            // and release have been handled.
            ThreadUtils.postOnUiThread {
                if (!startDvbPlayback(content, surface)) {
                    startPlayerPlayback(content, surface)
                }
            }
        }
    }

    /**
     * It returns true only when DVB is available, a dvbPosition is given, the signal is present
     * and the position has content. In every other case where DVB is available, it stops DVB
     * playback and returns false so the regular player is used.
     */
    private fun startDvbPlayback(content: Content, saa: SurfaceAdapterAbstract?): Boolean {
        if (DvbManager.getInstance().isAvailable()) {
            content.dvbPosition
                ?.also {
                    DvbManager.getInstance().connect(dvbCallback)
                    if (!DvbManager.getInstance().isSignalLost() && DvbManager.getInstance().hasContent(it)) {
                        if (saa is SurfaceAdapter) {
                            // For a SurfaceAdapter on API level 21 or level 24 and above, the
                            // surface format is set to RGBA_8888 before DVB playback starts.
                            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT >= 24) {
                                saa.holder.setFormat(PixelFormat.RGBA_8888)
                            }
                        }
                        setDvbMode(true)
                        DvbManager.getInstance().startPlay(it)
                        return true
                    }
                }
            DvbManager.getInstance().stopPlay()
        }
        return false
    }

    /**
     * createMediaPlayer may return an already prepared player. In that case data source setup is
     * skipped, and a completed player triggers doWhenCompleted instead.
     */
    private fun startPlayerPlayback(content: Content, saa: SurfaceAdapterAbstract?) {
        createMediaPlayer().let { player ->
            player.setScreenOnWhilePlaying(true)
            saa?.setToPlayer(player)
            Log.d(this) { "player prepared= ${player.isPrepared} status = $currentStatus" }
            player.setOnTimedTextListener { _, text ->
                onTimedTextChanged.send(text)
            }
            player.addMediaPlayerEventsListener(mediaPlayerEventsListener)
            // Listeners from the content are added only to a fresh, unprepared player.
            if (!player.isPrepared) {
                content.eventsListeners.forEach { player.addMediaPlayerEventsListener(it) }
                PlayerUtils.onSpbPlayerCreated(player)
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                player.setDataSource(content.source)
                // Failures here are logged, and the player is then released with the status set to
                // IDLE.
                try {
                    player.prepareAsync()
                    player.selectBandwidth(PlayerPreferencesHelper.getBandwidthValue(), PlayerPreferencesHelper.getBandwidthLimit())
                } catch (t: Throwable) {
                    Log.e("startPlayerPlayback $t")
                    // The failed player is stored first so that releaseAndSetStatus can release it
                    // and report IDLE.
                    this.player = player
                    releaseAndSetStatus(PlaybackStatus.IDLE)
                    return
                }
            } else if (player.isComplete) {
                this@EventBasedPlayer.doWhenCompleted()
            }
            // On success, the QOS listener and the player field are set only after setup, so the
            // catch branch above returns without them.
            player.setOnQOSListener(qosListener)
            this.player = player
        }
    }

    /**
     * The target is recorded before the asynchronous seek, and the pending slot is emptied so
     * onSeekComplete does not issue it again.
     */
    private fun seekAsyncInternal(player: TalneMexMediaPlayer, position: Int) {
        currentSeekPosition = position
        player.seekToAsync(position)
        pendingSeekPosition = null
    }

    /**
     * When a queued position exists, it chains one more seek and seekInProgress stays true.
     * Otherwise the seek sequence ends and any deferred resume runs.
     */
    private fun onSeekComplete() {
        player?.let { player ->
            pendingSeekPosition
                ?.also { position ->
                    seekAsyncInternal(player, position)
                }
                ?: run {
                    seekInProgress = false
                    if (resumeWhenSeekCompleted) {
                        resumeInternal()
                    } else if (currentStatus != PlaybackStatus.PAUSED) {
                        currentSeekPosition = null
                    }
                }
            onSeekCompleted.send(Unit)
        }
    }

    private fun onError(what: Int, extra: Int) {
        Log.d(this, "onError $what $extra")
        // The error status carries the extra code, and the player and DVB session are torn down
        // first.
        releaseAndSetStatus(PlaybackStatus.ERROR(extra))
    }

    private fun releaseAndSetStatus(status: PlaybackStatus) {
        releasePlayerInternal()
        releaseDvbInternal()
        onReleased(status)
    }

    /**
     * Clearing content here means surface recreation or play() will not restart the released
     * stream.
     */
    private fun onReleased(status: PlaybackStatus) {
        content = null
        onStatusChanged(status)
        // When DVB is available, the surface is recreated for the last started activity after
        // every release.
        if (DvbManager.getInstance().isAvailable()) {
            surface?.recreateSurface(LastStartedActivityLink.getActivity())
        }
    }

    private fun onTracksChanged() {
        onTracksChanged.send(player?.tracks?.toList() ?: emptyList())
    }

    /**
     * Only the listed info codes are acted on and all others are just logged. -1202 and -1101
     * report PLAYING (-1101 also reports its extra as bitrate), -1400 refreshes the stream URL,
     * -1105 reports buffering when extra is at least 0, and -1107 reports the buffer length.
     */
    private fun onInfo(what: Int, extra: Int) {
        Log.d(this, "onInfo $what $extra")
        when (what) {
            -1202 -> {
                onStatusChanged(PlaybackStatus.PLAYING)
            }

            -1400 -> {
                Log.i("[np] MEDIA_INFO_NEED_RESTART")
                reloadStreamAndUpdateUrl()
            }

            -1101 -> {
                onStatusChanged(PlaybackStatus.PLAYING)
                onBitrateChanged.send(extra)
            }

            -1105 -> {
                onIsBufferingChanged.send(extra >= 0)
            }

            -1107 -> {
                onBufferLengthMsChanged.send(extra)
            }
        }
    }

    private fun onCompleted() {
        Log.i("[np] onCompleted")
        releaseAndSetStatus(PlaybackStatus.IDLE)
        // These are cleared after releaseAndSetStatus has saved them, so a finished item is not
        // resumed from its end on the next load.
        lastPlayedPosition = null
        lastPlayedId = null
        doWhenCompleted()
    }

    private fun onPrepared() {
        onPrepared.send(Unit)
        when {
            // Autoplay resumes only when isPlayingAllowed agrees, and it sends no status here.
            // Without autoplay the status becomes PAUSED.
            content?.autoplay == true -> {
                if (isPlayingAllowed()) {
                    currentSeekPosition = null
                    player?.resumeAsync()
                }
            }
            else -> {
                onStatusChanged(PlaybackStatus.PAUSED)
            }
        }
        // The stored default audio and subtitle languages are applied to each newly prepared
        // player.
        player?.selectLanguage(PlayerPreferencesHelper.getAudioTrackDefaultLanguage(), PlayerPreferencesHelper.getTimedTextTrackDefaultLanguage())
        onTracksChanged()
    }

    /**
     * With savePlayerInstance false, the player is only detached and not handed to
     * PlayerUtils.releasePlayerInstance.
     */
    private fun releasePlayerInternal(savePlayerInstance: Boolean = true) {
        if (player == null) {
            return
        }
        Log.d(this, "releasePlayerInternal: releasing player")
        val currentPosition = player?.currentPosition ?: -1
        // A position is saved only when content exists and the player reports 0 or more. Otherwise
        // the previous save is erased.
        if (content == null || currentPosition < 0) {
            lastPlayedPosition = null
            lastPlayedId = null
        } else {
            lastPlayedPosition = currentPosition
            lastPlayedId = content?.source?.id
        }

        if (savePlayerInstance) {
            PlayerUtils.releasePlayerInstance(player)
        }
        // Pending seek and deferred resume are reset so a later player does not inherit them.
        pendingSeekPosition = null
        resumeWhenSeekCompleted = false
        unbindPlayerListeners()
        player = null
        onTracksChanged()
        onBufferLengthMsChanged.send(0)
        seekInProgress = false
        onIsBufferingChanged.send(false)
        onTimedTextChanged.send(null)
        // Listeners receive cleared values: no tracks, zero buffer, not buffering, no timed text
        // and a 0x0 video size.
        onVideoSizeChanged(0, 0)
    }

    /**
     * A PLAYING status refused by isPlayingAllowed is dropped completely, so neither currentStatus
     * nor listeners see it.
     */
    private fun onStatusChanged(status: PlaybackStatus) {
        if (status == PlaybackStatus.PLAYING && !isPlayingAllowed()) {
            return
        }
        currentStatus = status
        onStatusChanged.send(status)
    }

    /**
     * Only a session started by startDvbPlayback is disconnected.
     */
    private fun releaseDvbInternal() {
        if (isDvbMode) {
            DvbManager.getInstance().disconnect()
            setDvbMode(false)
        }
    }

    private fun setDvbMode(isDvb: Boolean) {
        this.isDvbMode = isDvb
    }

    private fun onVideoSizeChanged(width: Int, height: Int) {
        onVideoSizeChanged.send(Size(width, height))
    }

    /**
     * Marks are converted to fractions of the duration, and any at or past the end are dropped.
     * Example: marks [30000, 60000, 120000] with duration 100000 give [0.3, 0.6]. The result is
     * cached per duration.
     */
    private fun getMarks(duration: Int): List<Float> {
        return when {
            duration <= 0 -> emptyList()
            duration == durationForMarksCache -> marksCache
            else -> {
                val marksCache = marks.map { it.toFloat() / duration }.filterTo(ArrayList()) { it < 1f }
                durationForMarksCache = duration
                this.marksCache = marksCache
                marksCache
            }
        }
    }

    /**
     * A chapter covers its begin time but not its end time, so a position equal to one chapter's
     * end falls in the next chapter.
     */
    private fun getPositionTitle(position: Int): String? {
        return chapters
            .firstOrNull { it.beginTimestampMs <= position && it.endTimestampMs > position }
            ?.name
    }
}
