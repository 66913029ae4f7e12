package com.talnemex.libmediaplayercommon;

import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.utils.LogTv;

/**
 * Creates the media player of the class that the player library registered at start-up, or a
 * plain TalneMexMediaPlayer when none was registered or it cannot be created.
 */
public class MediaPlayerCreationHelper {

    private static Class<? extends TalneMexMediaPlayer> mediaPlayerClass = TalneMexMediaPlayer.class;

    public static void setMediaPlayerClass(Class<? extends TalneMexMediaPlayer> playerClass) {
        mediaPlayerClass = playerClass;
    }

    public static TalneMexMediaPlayer createMediaPlayer() {
        try {
            return mediaPlayerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            LogTv.e(MediaPlayerCreationHelper.class.getSimpleName(), e);
            return new TalneMexMediaPlayer();
        }
    }
}
