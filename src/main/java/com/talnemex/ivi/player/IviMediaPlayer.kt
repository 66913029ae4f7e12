/*
 * Adapts the SDK's IviPlayer to the app's IMediaPlayer interface. setDataSource creates one SDK
 * player bound to the source's activity and layout, initializes the SDK once per process and
 * starts the content. SDK callbacks arrive on playerListener and are turned into IMediaPlayer
 * listener calls, most of them posted to the UI thread. onStart applies any seek queued before
 * playback, rebuilds the track list through updateTracks and fires the prepared callback once. The
 * flags prepared, buffering and pendingSeekPosition are shared between the caller-facing methods
 * and those callbacks, and release detaches everything so the next setDataSource builds a new
 * player.
 */
package com.talnemex.ivi.player

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.utils.LogTv
import java.io.FileDescriptor
import java.util.concurrent.TimeUnit
import ru.valvonex.models.adv.Adv
import ru.valvonex.player.session.SessionStage
import ru.valvonex.sdk.IviSdk
import ru.valvonex.sdk.player.IviPlayer
import ru.valvonex.sdk.player.IviPlayerError
import ru.valvonex.sdk.player.IviPlayerFactory
import ru.valvonex.sdk.player.IviPlayerListener
import ru.valvonex.sdk.player.IviPlayerLocalization

class IviMediaPlayer : IMediaPlayer {
    companion object {
        /**
         * Lives in the companion, so it is shared by every instance: only the first setDataSource
         * in the process runs IviSdk.initialize, and later ones start content directly. release
         * never clears it.
         */
        private var isInitialized = false
    }

    private var player: IviPlayer? = null
    private var mPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var mCompletionListener: IMediaPlayer.OnCompletionListener? = null
    private var mSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener? = null
    private var mErrorListener: IMediaPlayer.OnErrorListener? = null
    private var mInfoListener: IMediaPlayer.OnInfoListener? = null
    private var mOnTimedTextListener: IMediaPlayer.OnTimedTextListener? = null
    private var onVideoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener? = null
    /**
     * Main-looper handler used only for the delayed buffering report, so that report can later be
     * cancelled with removeCallbacks.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Cleared by setDataSource and set by onPrepared; onStartBuffering ignores buffering until it
     * is true.
     */
    private var prepared = false
    /**
     * Seek requested before playback could accept it; onStart applies it once and resets it to 0.
     */
    private var pendingSeekPosition = 0
    /**
     * Returned by getCurrentPosition until the SDK reports a positive position. For example, after
     * seekTo(30000) during PREPARING, the position reads 30000 until playback moves.
     */
    private var startPlayerPosition = 0
    private var audioLanguage: String? = null
    private var subtitlesLanguage: String? = null
    private var playerLayout: FrameLayout? = null
    private var buffering = false
    /**
     * Snapshot rebuilt by updateTracks and returned as is by getTracks; it stays empty until the
     * first rebuild.
     */
    private var tracks: Array<PlayerTrackInfo> = emptyArray()
    /**
     * Cached by getDuration; 0 means not yet known and is cleared again for each new source.
     */
    private var duration = 0

    /**
     * Chooses the audio localization whose LangCode equals audioLanguage, then the subtitles, and
     * pushes both to the SDK player only when they differ from the current ones. It then rebuilds
     * the track list, with qualities as type 1, localizations as type 2 and subtitles as type 3,
     * and reports the playing quality through the info listener.
     */
    private fun updateTracks(player: IviPlayer) {
        var loc: IviPlayerLocalization? = null
        val locs = player.localizations
        if (locs != null) {
            for (l in locs) {
                if (l.LangCode == audioLanguage) {
                    loc = l
                    break
                }
            }
            // No match keeps the current localization; the inequality check below then skips
            // reassigning it.
            if (loc == null) {
                loc = player.currentLocalization
            }
        } else {
            loc = player.currentLocalization
        }
        if (player.currentLocalization != loc) {
            player.currentLocalization = loc
            Log.d("IVI", "[np] currentLocalization " + loc + " = " + player.currentLocalization.Name)
        }

        var bitrate = 0
        val tracks = ArrayList<PlayerTrackInfo>()
        if (loc != null) {
            // A forced timed text on the localization wins over subtitlesLanguage, and in that
            // case no "und" entry is listed.
            var timedText = loc.ForcedTimedText
            if (timedText == null) {
                val timedTextList = player.timedTexts
                if (timedTextList != null) {
                    for (tt in timedTextList) {
                        if (tt.LangCode == subtitlesLanguage) {
                            timedText = tt
                            break
                        }
                    }
                }
            }
            // With subtitlesLanguage "und", timedText stays null, so the SDK's current subtitles
            // are left as they are; onTimedText suppresses delivery instead.
            if (timedText == null && "und" != subtitlesLanguage) {
                timedText = player.currentTimedText
            }
            if (timedText != null && player.currentTimedText != timedText) {
                Log.d("IVI", "[np] timedTextLang " + timedText)
                player.currentTimedText = timedText
            }
            // track ids are shared across video, audio and subtitle tracks
            var i = 1
            // Ids run on from 1 across all groups. With 3 qualities, 2 localizations and
            // subtitles, the qualities get 1–3, the localizations 4–5, "und" 6 and the subtitles 7
            // onward.
            for (q in loc.Qualities) {
                // The bitrate field holds the pixel count, for example 1920x1080 gives 2073600.
                // selectBandwidth matches on this same product.
                val track = PlayerTrackInfo(1, player.currentQuality === q, q.Width * q.Height, q.Name, loc.LangCode, q.Width, q.Height, 0, i++)
                // Only the quality identical to player.currentQuality sets the reported value; if
                // none matches, 0 is reported.
                if (track.isPlayback) {
                    bitrate = track.bitrate
                }
                tracks.add(track)
            }
            val localizations = player.localizations
            if (localizations != null) {
                for (l in localizations) {
                    // The third argument repeats the id value, and an entry is marked selected
                    // when its LangCode equals the chosen localization's.
                    tracks.add(PlayerTrackInfo(2, l.LangCode == loc.LangCode, i, l.Name, l.LangCode, 0, 0, 0, i++))
                }
            }
            val timedTextList = player.timedTexts
            if (loc.ForcedTimedText == null && timedTextList != null && !timedTextList.isEmpty()) {
                // "und" entry lets the user switch subtitles off
                tracks.add(PlayerTrackInfo(3, "und" == timedText?.LangCode || timedText == null, i, "und", "und", 0, 0, 0, i++))
            }
            val allTimedTexts = player.timedTexts
            if (allTimedTexts != null) {
                for (tt in allTimedTexts) {
                    tracks.add(PlayerTrackInfo(3, tt.LangCode == timedText?.LangCode, i, tt.Lang, tt.LangCode, 0, 0, 0, i++))
                }
            }
        }
        // Replaces the array instead of editing it, so earlier results of getTracks keep the old
        // snapshot.
        this.tracks = tracks.toTypedArray()
        // Posted to the UI thread with the playing quality's pixel count, or 0 when no
        // localization was found.
        ThreadUtils.postOnUiThread {
            mInfoListener?.onInfo(this@IviMediaPlayer, -1101, bitrate)
        }
    }

    /**
     * Lets the SDK player re-lay itself out whenever the host layout changes. It is registered in
     * setDataSource and removed in release.
     */
    private val onLayoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        player?.configurationChanged()
    }

    override fun setLicenceServer(server: String?) {}

    override fun setSurfaceView(view: SurfaceView?) {}

    override fun setSurface(surface: Surface?) {}

    override fun setDisplay(holder: SurfaceHolder?) {}

    override fun setAudioStreamType(streamType: Int) {}

    override fun setDataSource(descriptor: FileDescriptor?) {}

    override fun prepareAsync() {}

    override fun updateDataSource(uri: String) {}

    /**
     * Requires an IviStreamSource with an activity. A null source or missing activity throws
     * IllegalArgumentException, and any other StreamSource type fails the cast with
     * ClassCastException.
     */
    override fun setDataSource(source: StreamSource?) {
        val iviSource = source as IviStreamSource?
                ?: throw IllegalArgumentException()
        if (iviSource.playerActivity == null) {
            Log.e("IVI", "[np] error: activity is empty")
            throw IllegalArgumentException()
        }
        // The SDK player is created once, with a black background and playerListener, and is
        // reused by later calls until release. Its activity lifecycle is moved to started and
        // resumed right away.
        if (player == null) {
            player = IviPlayerFactory.getPlayer(iviSource.playerActivity,
                    iviSource.playerLayout, Color.BLACK, false, playerListener)
            player?.setPlayWithoutSplash(true)
            player?.onActivityStart()
            player?.onActivityResume()
        }
        // Per-content state is reset so the prepared callback fires again and the duration is
        // re-read for the new content.
        prepared = false
        duration = 0
        audioLanguage = iviSource.language
        playerLayout = iviSource.playerLayout
        playerLayout?.addOnLayoutChangeListener(onLayoutChangeListener)
        LogTv.d("IVI", "[np] setDataSource, version: " + iviSource.appVersion
                + " content: " + iviSource.contentId + " trailer: " + iviSource.trailerId)
        LogTv.d("IVI", "[np] setDataSource, uri: " + iviSource.uri)

        // The first call starts content from the asynchronous initialize callback, even when
        // initialization reports an error, which is only logged. player is read when the callback
        // runs, so nothing starts if release ran first.
        if (!isInitialized) {
            isInitialized = true
            IviSdk.initialize(iviSource.appVersion, iviSource.sessionId, iviSource.key, iviSource.k1, iviSource.k2, { s, e ->
                if (e != null) {
                    LogTv.w("IVI", "[np] initialize error $e")
                }
                player?.start(iviSource.contentId)
            })
        } else {
            player?.start(iviSource.contentId)
        }
    }

    override fun pause() {
        Log.i("IVI", "[np] pause")
        player?.pause()
    }

    /**
     * Maps to resume; initial playback is started by setDataSource, not here.
     */
    override fun start() {
        Log.i("IVI", "[np] start")
        player?.resume()
    }

    override fun isPlaying(): Boolean {
        return player?.state == IviPlayer.State.PLAYING
    }

    /**
     * Like stop, this only stops the SDK player, which stays available for the next setDataSource.
     */
    override fun reset() {
        Log.i("IVI", "[np] reset")
        player?.stop()
    }

    override fun stop() {
        Log.i("IVI", "[np] stop")
        player?.stop()
    }

    /**
     * Undoes setDataSource in reverse: it cancels any pending buffering report, pauses and stops
     * the player's activity lifecycle, then empties and detaches the layout.
     */
    override fun release() {
        Log.i("IVI", "[np] release")
        handler.removeCallbacks(bufferingEvent)
        player?.onActivityPause()
        player?.onActivityStop()
        player = null
        playerLayout?.removeAllViewsInLayout()
        playerLayout?.removeOnLayoutChangeListener(onLayoutChangeListener)
        playerLayout = null
    }

    override fun seekTo(msec: Int) {
        val state = player?.state
        Log.i("IVI", "[np] seekTo, position: $msec")
        // Seeks go straight to the SDK only in playable states. Clearing buffering and its pending
        // report means the rebuffering after the seek is timed afresh.
        if (state != null && state != IviPlayer.State.STOPPED && state != IviPlayer.State.PREPARING) {
            buffering = false
            handler.removeCallbacks(bufferingEvent)
            player?.seekTo(msec)
        } else {
            // applied once playback starts
            pendingSeekPosition = msec
            startPlayerPosition = msec
        }
    }

    override fun selectBandwidth(bitrate: Int, limit: Int) {
        Log.i("IVI", "[np] selectBandwidth, bitrate: $bitrate, limit: $limit")
        // bitrate is read as width*height, the value updateTracks stored. If nothing matches, the
        // quality is unchanged, but tracks are still rebuilt.
        val quality = player?.currentLocalization?.Qualities?.firstOrNull { it.Width * it.Height == bitrate }
        if (quality != null) {
            player?.currentQuality = quality
        }
        player?.let {
            updateTracks(it)
        }
    }

    override fun setLanguage(audio: String?, subtitle: String?) {
        Log.i("IVI", "[np] setLanguage, audio: $audio, subtitles: $subtitle")
        audioLanguage = audio
        subtitlesLanguage = subtitle
        player?.let {
            updateTracks(it)
        }
        // An empty text clears any subtitle still shown in the old language.
        mOnTimedTextListener?.onTimedText(this, "")
    }

    override fun setPreviewMode(isPreviewMode: Boolean) {}

    override fun getAudioSessionId(): Int {
        return 0
    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {}

    override fun setVolume(leftVolume: Float, rightVolume: Float) {}

    override fun setLooping(looping: Boolean) {}

    override fun setVideoScalingMode(mode: Int) {}

    override fun setOnVideoSizeChangedListener(onVideoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener?) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener
    }

    override fun setOnPreparedListener(mPreparedListener: IMediaPlayer.OnPreparedListener?) {
        this.mPreparedListener = mPreparedListener
    }

    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {}

    override fun setOnCompletionListener(mCompletionListener: IMediaPlayer.OnCompletionListener?) {
        this.mCompletionListener = mCompletionListener
    }

    override fun setOnSeekCompleteListener(mSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener?) {
        this.mSeekCompleteListener = mSeekCompleteListener
    }

    override fun setOnErrorListener(mErrorListener: IMediaPlayer.OnErrorListener?) {
        this.mErrorListener = mErrorListener
    }

    override fun setOnInfoListener(mInfoListener: IMediaPlayer.OnInfoListener?) {
        this.mInfoListener = mInfoListener
    }

    override fun setOnTimedTextListener(mOnTimedTextListener: IMediaPlayer.OnTimedTextListener?) {
        this.mOnTimedTextListener = mOnTimedTextListener
    }

    /**
     * A null or zero SDK position falls back to startPlayerPosition. The first positive position
     * clears that fallback for good.
     */
    override fun getCurrentPosition(): Int {
        var position = player?.currentPosition
        if (position!=null && position>0) {
            startPlayerPosition = 0
        } else {
            position = startPlayerPosition
        }
        return position
    }

    override fun getCurrentTimestamp(): Long {
        return -1
    }

    /**
     * Caches the first positive SDK duration and returns 1 while the duration is unknown, so
     * callers never get 0 or a negative value.
     */
    override fun getDuration(): Int {
        if (duration <= 0) {
            duration = player?.duration ?: 0
        }
        return if (duration > 0) duration else 1
    }

    override fun getTracks(): Array<PlayerTrackInfo> {
        return tracks
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekForward(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return true
    }

    override fun getPlayerType(): Int {
        return 10
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    private fun onPrepared() {
        // Both onSplashShowed and onStart call this, so the prepared listener fires only once per
        // content.
        if (prepared) return
        // Set before posting, so a second call returns early even though the listener has not run
        // yet.
        prepared = true
        ThreadUtils.postOnUiThread {
            Log.d("IVI", "[np] onPrepared")
            mPreparedListener?.onPrepared(this@IviMediaPlayer)
        }
    }

    /**
     * Runs in this order: queued seek, buffering end, logging, track rebuild, prepared callback
     * once, then the -1202 info event on the UI thread.
     */
    private fun onStart(player: IviPlayer) {
        Log.d("IVI", "[np] onStart, language: $audioLanguage $subtitlesLanguage")
        // Applied and cleared once; startPlayerPosition is kept until the position turns positive.
        if (pendingSeekPosition > 0) {
            player.seekTo(pendingSeekPosition)
            pendingSeekPosition = 0
        }
        playerListener.onSingleEndBuffering(player)
        val localizations = player.localizations
        if (localizations != null) {
            for (l in localizations) {
                Log.d("IVI", "[np]  loc name: " + l.Name + " code: " + l.LangCode + " forced tt: " + l.ForcedTimedText)
                for (q in l.Qualities) {
                    Log.d("IVI", "[np]    quality name: " + q.Name + " " + q.Width + "x" + q.Height)
                }
            }
        }
        val timedTexts = player.timedTexts
        if (timedTexts != null) {
            for (i in timedTexts.indices) {
                Log.d("IVI", "[np]  subtitles lang: " + timedTexts[i].Lang)
            }
        }
        updateTracks(player)
        onPrepared()
        ThreadUtils.postOnUiThread {
            mInfoListener?.onInfo(this@IviMediaPlayer, -1202, 0)
        }
    }

    /**
     * Posted 2000 ms after buffering starts and cancelled by onEndBuffering, seekTo and release,
     * so short stalls never reach the info listener. It reports -1105 with 0; the end of buffering
     * reports -1105 with -1.
     */
    private val bufferingEvent = Runnable {
        mInfoListener?.onInfo(this@IviMediaPlayer, -1105, 0)
    }

    /**
     * Passed to IviPlayerFactory in setDataSource. Its callbacks forward to this adapter's
     * listeners, most of them through ThreadUtils.postOnUiThread.
     */
    private val playerListener  = object : IviPlayerListener {
        override fun onStart(player: IviPlayer?) {
            if (player != null) {
                this@IviMediaPlayer.onStart(player)
            }
        }

        override fun onPause(player: IviPlayer?) {
            Log.d("IVI", "onPause")
        }

        override fun onResume(player: IviPlayer?) {
            Log.d("IVI", "onResume")
        }

        override fun onTimedText(player: IviPlayer?, text: CharSequence) {
            ThreadUtils.postOnUiThread {
                // Checked when the post runs, so text already queued is dropped if the subtitles
                // were switched to "und" in the meantime.
                if ("und" != subtitlesLanguage) {
                    mOnTimedTextListener?.onTimedText(this@IviMediaPlayer, text.toString())
                }
            }
        }

        override fun onTick(player: IviPlayer?, time: Int) {}

        override fun onSeek(player: IviPlayer?, time: Int) {
            Log.d("IVI", "onSeek")
            // Seek completion is reported 500 ms after the SDK's onSeek, not immediately.
            ThreadUtils.postOnUiThread({
                mSeekCompleteListener?.onSeekComplete(this@IviMediaPlayer)
            }, TimeUnit.MILLISECONDS, 500)
        }

        override fun onBuffering(player: IviPlayer?, time: Int) {}

        override fun onError(player: IviPlayer?, error: IviPlayerError?) {
            val message = error?.Message
            val code = error?.Code
            Log.e("IVI", "[np] onError, type: " + error?.Type + ", code: " + code + ", message: " + message)
            Log.e("IVI", "[np] IVI`s log: " + IviSdk.getAppLog())
            ThreadUtils.postOnUiThread {
                // Every SDK error reaches the caller as (1, 0); type, code, message and the SDK
                // log appear only in the log.
                mErrorListener?.onError(this@IviMediaPlayer, 1, 0)
            }
        }

        override fun onPlayerSurfaceDestroyed() {
            Log.d("IVI", "[np] onPlayerSurfaceDestroyed")
        }

        override fun onStartBuffering(player: IviPlayer?) {
            // Ignored before prepared and while a report is already pending, so repeated starts
            // don't post several reports.
            if (!buffering && prepared) {
                Log.d("IVI", "[np] onStartBuffering")
                buffering = true
                // report buffering only if it lasts longer than 2 seconds
                handler.postDelayed(bufferingEvent, 2000)
            }
        }

        override fun onEndBuffering(player: IviPlayer?) {
            // Acts only when a start was recorded; after reporting the end, it also passes on the
            // current video size if the SDK has one.
            if (buffering) {
                Log.d("IVI", "[np] onEndBuffering")
                buffering = false
                handler.removeCallbacks(bufferingEvent)
                ThreadUtils.postOnUiThread {
                    mInfoListener?.onInfo(this@IviMediaPlayer, -1105, -1)
                    val videoSize = player?.videoSize
                    if (videoSize != null) {
                        Log.i("IVI", "[np] videoSize: " + videoSize.width + "x" + videoSize.height)
                        onVideoSizeChangedListener?.onVideoSizeChanged(this@IviMediaPlayer, videoSize.width, videoSize.height)
                    }
                }
            }
        }

        override fun onStop(player: IviPlayer?, completed: Boolean) {
            Log.d("IVI", "[np] onStop, completion: $completed")
            // Only stops that report completion notify the completion listener; stop and reset
            // therefore raise no completion.
            if (completed) {
                ThreadUtils.postOnUiThread {
                    mCompletionListener?.onCompletion(this@IviMediaPlayer)
                }
            }
        }

        override fun onSessionStageChanged(stage: SessionStage?, adv: Adv?) {}

        override fun onSplashShowed(player: IviPlayer?) {
            Log.d("IVI", "[np] onSplashShowed")
            // Splash display also counts as prepared; the flag in onPrepared keeps this and
            // onStart from firing the listener twice.
            onPrepared()
        }

        override fun onSplashHid(player: IviPlayer?) {}

        override fun onAdvStart(adv: Adv?) {}

        override fun onSingleEndBuffering(player: IviPlayer?) {}
    }
}
