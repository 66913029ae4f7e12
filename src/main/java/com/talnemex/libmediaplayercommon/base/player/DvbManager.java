/*
 * Lazily created singleton whose methods do nothing or give fixed answers: it reports itself
 * unavailable, without content for any channel id and with the signal lost, and its connect, play
 * and stop calls have no effect.
 */
package com.talnemex.libmediaplayercommon.base.player;

public class DvbManager {
    private static DvbManager sInstance;

    public static DvbManager getInstance() {
        if (sInstance == null) {
            sInstance = new DvbManager();
        }
        return sInstance;
    }

    /**
     * dvbManager Callback
     */
    public interface DvbCallback {
    }

    public void connect(DvbCallback callback) {
    }

    public void disconnect() {
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean hasContent(int channelId) {
        return false;
    }

    public void startPlay(int channelId) {
    }

    public void stopPlay() {
    }

    public boolean isSignalLost() {
        return true;
    }

}
