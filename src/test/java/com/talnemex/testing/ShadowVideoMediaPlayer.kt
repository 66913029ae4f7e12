package com.talnemex.testing

import android.media.MediaPlayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Robolectric's media player never reports a video size; a device's reports one for a video once it
 * is prepared. The stand-in's films, episodes and trailers are video; an audio show's part has none.
 */
@Implements(MediaPlayer::class)
class ShadowVideoMediaPlayer : ShadowMediaPlayer() {
    @RealObject
    private lateinit var player: MediaPlayer
    private var videoSizeListener: MediaPlayer.OnVideoSizeChangedListener? = null
    private var path: String? = null

    @Implementation
    override fun setDataSource(path: String?) {
        this.path = path
        super.setDataSource(path)
    }

    @Implementation
    protected fun setOnVideoSizeChangedListener(listener: MediaPlayer.OnVideoSizeChangedListener?) {
        videoSizeListener = listener
    }

    override fun invokePreparedListener() {
        super.invokePreparedListener()
        if (path?.contains("/media/parts/") == false) videoSizeListener?.onVideoSizeChanged(player, 1280, 720)
    }
}
