/*
 * Debug listener that writes player events to LogTv under fixed tags. It maps known info and error
 * codes to fixed-width labels and prints numbers in padded decimal and hex. It extends the
 * state-machine adapter with a nested logger, so lifecycle events also produce "from/to" state
 * lines with the milliseconds since the previous transition. onAttachMediaPlayer must run before
 * onPrepared, because onPrepared reads the stored player.
 */
package com.talnemex.libmediaplayercommon.base.states;

import android.text.TextUtils;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.utils.LogTv;

public class MediaPlayerEventsLogger extends MediaPlayerStateMachineAdapter {

    /**
     * Set only by onAttachMediaPlayer; showPlayerType dereferences it in onPrepared.
     */
    private IMediaPlayer mPlayer;
    private static final String ZERO = String.valueOf(0);

    /**
     * Decimal is left-padded to width 5 and hex to at least 4 uppercase digits: 255 gives "  255 -
     * 0x00FF". Negative values have no hex padding, so -1 gives "   -1 - 0xFFFFFFFF".
     */
    private static String getUserFriendlyNumber(final int what) {
        StringBuilder result = new StringBuilder();
        String intValue = String.valueOf(what);

        int len = 5 - intValue.length();
        for (int i = 0; i < len; i++) {
            result.append(" ");
        }
        result.append(intValue);
        result.append(" - 0x");
        String hexValue = Integer.toHexString(what);
        len = 4 - hexValue.length();
        for (int i = 0; i < len; i++) {
            result.append(ZERO);
        }
        result.append(hexValue.toUpperCase());

        return result.toString();
    }

    private static final void showPlayerType(final IMediaPlayer player) {
        LogTv.d("MediaPlayerLogger", "Player type: ", player.getPlayerType());
    }

    /**
     * Labels are padded to equal width for aligned log columns; unlisted codes give blanks, so
     * only the numeric part identifies them.
     */
    private static String getErrorWhatString(final int error) {
        switch (error) {
            case 1:
                return "UNKNOWN        ";            
            case 100:
                return "SERVER_DIED    ";            
            case -2001:
                return "DEV_PROVISION  ";
            case -2002:
                return "DEV_NOT_SECURED";                            
            case -1301:
                return "DEV_DEC_LAGG   ";
            case 201:
                return "CODEC_FAILED   ";
            case -110:
                return "TIMED_OUT      ";
            case -1004:
                return "ERROR_IO       ";
            case -1007:
                return "MALFORMED      ";
            case -1010: 
                return "UNSUPPORTED    ";
            default:
                return "               ";
        }
    }

    private static String getInfoWhatString(final int what) {
        switch (what) {
            case 1:
                return "UNKNOWN            ";
            case 3:
                return "V_RENDERING_START  ";
            case 700:
                return "V_TRACK_LAGGING    ";
            case 701:
                return "BUFFERING_START    ";
            case 702:
                return "BUFFERING_END      ";
            case 703:
                return "NETWORK_BANDWIDTH  ";
            case 800:
                return "BAD_INTERLEAVING   ";
            case 801:
                return "NOT_SEEKABLE       ";
            case 802:
                return "METADATA_UPDATE    ";
            case -1301:
                return "DEVICE_DECODER_LAGGING";
            default:
                return "                   ";
        }
    }

    public MediaPlayerEventsLogger() {
        // The nested logger receives every transition that the adapter base class dispatches.
        super(new MediaPlayerStateLogger());
    }

    @Override
    public void onAttachMediaPlayer(final IMediaPlayer mediaPlayer) {
        super.onAttachMediaPlayer(mediaPlayer);
        mPlayer = mediaPlayer;
    }

    @Override
    public void onSeekComplete() {
        // No super call is needed here, because the adapter does not map seek completion to a
        // state.
        LogTv.d("MediaPlayerLogger", "on seek complete");
    }

    @Override
    public void onPrepared() {
        // Calling super first logs the Prepared transition before the player type line.
        super.onPrepared();
        showPlayerType(mPlayer);
    }

    @Override
    public void onBufferingUpdate(final int progress) {
        StringBuilder strProgress = new StringBuilder();
        // Pads to width 3: 5 gives "  5", 42 gives " 42" and 100 stays "100".
        if (progress < 10) {
            strProgress.append("  ");
            strProgress.append(String.valueOf(progress));
        }
        else {
            if (progress < 100) {
                strProgress.append(" ");
            }
            strProgress.append(String.valueOf(progress));
        }

        LogTv.d("MediaPlayerLogger", "on buffering complete( -", strProgress.toString(), "%");
    }

    @Override
    public void onInfo(final int what, final int extra) {
        LogTv.d(
                "MediaPlayerLogger",
                "on info.  what(", getInfoWhatString(what), ";", getUserFriendlyNumber(what), "). extra(",
                getUserFriendlyNumber(extra), ")"
        );
    }

    @Override
    public void onError(final int what, final int extra) {
        LogTv.d(
                "MediaPlayerLogger",
                "on error. what(", getErrorWhatString(what), ";", getUserFriendlyNumber(what), "). extra(",
                getUserFriendlyNumber(extra), ")"
        );
        // The error line is logged before the state change to Error is dispatched.
        super.onError(what, extra);
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        LogTv.d("MediaPlayerLogger", "on video size changed. ", width," X ", height);
    }

    @Override
    public void onSetDataSource(final String url, final int duration) {
        LogTv.d("MediaPlayerLogger", "on set data source(seek to ", duration, ") path - ", url);
        // An empty or null URL is only logged and does not move the state to Initialized.
        if (!TextUtils.isEmpty(url)) {
            super.onSetDataSource(url, duration);
        }
    }

    private static final class MediaPlayerStateLogger implements
            IMediaPlayerStateChangeListener {

        /**
         * Stays -1 until the first transition, so toString reports the default label until then.
         */
        private int mStateCode = -1;
        private long mLastStateChangeTime = System.currentTimeMillis();

        @Override
        public void onMediaPlayerStateChanged(final int prevState, final int newState) {
            mStateCode = newState;
            long currentTime = System.currentTimeMillis();
            // The first delta is measured from construction of the state logger, not from any
            // player event.
            long delta = currentTime - mLastStateChangeTime;
            mLastStateChangeTime = currentTime;

            LogTv.d("MediaPlayerLoggerState", "on state changed: from ", getCodeString(prevState),
                    " to ", getCodeString(newState), ". (ms)", delta);
        }

        @Override
        public String toString() {
            return "State - " + getCodeString(mStateCode);
        }

        private static final String getCodeString(final int state) {
            switch (state) {
                case 8:
                    return "End        ";
                case 9:
                    return "Error      ";
                case 0:
                    return "Idle       ";
                case 1:
                    return "Initialized";
                case 6:
                    return "Paused     ";
                case 7:
                    return "Playback completed";
                case 3:
                    return "Prepared   ";
                case 2:
                    return "Preparing  ";
                case 4:
                    return "Started    ";
                case 5:
                    return "Stopped    ";
                default:
                    return "Uknown     ";
            }
        }
    }
}
