/*
 * Defines the player contract used across the library, extending
 * MediaController.MediaPlayerControl so a player can drive a standard media controller and adding
 * lifecycle, data-source, display, track, bandwidth and language calls. The nested listener
 * interfaces mirror the platform MediaPlayer callbacks but pass an IMediaPlayer, so an
 * implementation can report itself. StreamType and DRMType list stream formats and DRM schemes,
 * which Stream pairs together.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;

public interface IMediaPlayer extends MediaController.MediaPlayerControl {

    enum StreamType {
        STREAM_TYPE_RTSP,
        STREAM_TYPE_HLS,
        STREAM_TYPE_SMOOTH_STREAMING,
        STREAM_TYPE_MPEG_DASH,
        STREAM_TYPE_VIDEO_H264,
        STREAM_TYPE_AUDIO_MP4A,
    }

    enum DRMType {
        DRM_TYPE_NONE,
        DRM_TYPE_CENC,
        DRM_TYPE_WIDEVINE,
        DRM_TYPE_PLAYREADY,
        DRM_TYPE_VMX,
        DRM_TYPE_MARLIN,
        DRM_TYPE_CLEARKEY,
        DRM_TYPE_ADOBEDRM,
    }

    /**
     * Fields are package-private with no accessors and are set only by the constructor.
     */
    class Stream {
        StreamType mStreamType;
        DRMType mDrmType;

        public Stream(StreamType streamType, DRMType drmType) {
            mStreamType = streamType;
            mDrmType = drmType;
        }
    }

    /**
     * Each callback receives the IMediaPlayer that raised it, so one listener can serve several
     * players.
     */
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height);
    }

    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer mediaPlayer);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mediaPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mediaPlayer);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent);
    }

    public interface OnErrorListener {
        /**
         * The boolean tells the caller whether the error was handled; AndroidMediaPlayer hands it
         * back to the platform player.
         */
        boolean onError(IMediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mediaPlayer, String trackCuesText);
    }

    void release();

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void reset();

    /**
     * AndroidMediaPlayer rejects a null source with IllegalArgumentException.
     */
    void setDataSource(StreamSource streamSource)
            throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    void setAudioStreamType(int streamtype);

    void setLooping(boolean looping);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setSurfaceView(SurfaceView view);

    void setDisplay(SurfaceHolder sh);

    void setDataSource(FileDescriptor fd)
            throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    void selectBandwidth(int min, int max)
            throws IllegalStateException;

    void prepareAsync()
            throws IllegalStateException, IOException;

    void updateDataSource(String path)
            throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

    /**
     * Re-declared from MediaPlayerControl to list IllegalStateException; as an unchecked exception
     * it documents the call rather than forcing callers to catch it.
     */
    @Override
    void start()
            throws IllegalStateException;

    void setLicenceServer(String mBaseUri);

    void setLanguage(String selectedAudio, String selectedSubtitle);

    /**
     * AndroidMediaPlayer may hold the position and apply it later instead of seeking at once.
     */
    @Override
    void seekTo(int ms)
            throws IllegalStateException;

    void stop()
            throws IllegalStateException;

    void setPreviewMode(boolean inPreviewMode);

    int getPlayerType();

    @Override
    void pause()
            throws IllegalStateException;

    /**
     * AndroidMediaPlayer returns -1 here.
     */
    long getCurrentTimestamp();

    /**
     * May return an empty array, as AndroidMediaPlayer does on every call.
     */
    PlayerTrackInfo[] getTracks() throws IllegalStateException;

    @Override
    int getCurrentPosition();

    @Override
    int getDuration();

    void setVolume(float leftVolume, float rightVolume);

    @Override
    boolean isPlaying();

    @Override
    int getAudioSessionId();

    @Override
    int getBufferPercentage();

    @Override
    boolean canPause();

    @Override
    boolean canSeekBackward();

    @Override
    boolean canSeekForward();

    void setSurface(Surface surface);

    void setVideoScalingMode(int mode);
}
