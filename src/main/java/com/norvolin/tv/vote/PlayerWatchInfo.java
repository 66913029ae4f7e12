/*
 * Holds the figures of one playback session, filled in through setters, and judges them against
 * thresholds passed in by the analyzer. It answers two separate questions: does the session count
 * as a watch, and is it good enough to prompt a vote. The second check is a superset of the first.
 */
package com.norvolin.tv.vote;

public final class PlayerWatchInfo implements WatchInfo {

    private long mWatchSeconds;
    private long mBufferingSeconds;
    private int mPlayerType;
    private boolean mStoppedByUser;
    private boolean mStableWifiConnectionUsed;

    public void setBufferingSeconds(long bufferingSeconds) {
        mBufferingSeconds = bufferingSeconds;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setStableWifiConnectionUsed(boolean stableWifiConnectionUsed) {
        mStableWifiConnectionUsed = stableWifiConnectionUsed;
    }

    public void setStoppedByUser(boolean stoppedByUser) {
        mStoppedByUser = stoppedByUser;
    }

    public void setWatchSeconds(long watchSeconds) {
        mWatchSeconds = watchSeconds;
    }

    @Override
    public boolean isGoodEnoughToCountWatch(int minWatchSecondsToCount) {
        // Buffering and connection are ignored here. For example, type 9, stopped by user and 120
        // seconds against a threshold of 60 counts.
        return isGoodPlayerUsed() &&
                mStoppedByUser &&
                mWatchSeconds >= minWatchSecondsToCount;
    }

    @Override
    public boolean isPerfectWatch(boolean needWifi, int minWatchSecondsToNotify) {
        // Adds two conditions to the counting check: at most 10 buffering seconds, and a stable
        // Wi-Fi connection when needWifi is set. For example, a 300-second watch with 12 seconds
        // of buffering fails even if everything else passes.
        return isGoodPlayerUsed() &&
                mStoppedByUser &&
                isLongWatch(minWatchSecondsToNotify) &&
                isGoodBuffering() && isGoodConnection(needWifi);
    }

    private boolean isLongWatch(int minWatchSecondsToNotify) {
        return mWatchSeconds >= minWatchSecondsToNotify;
    }

    private boolean isGoodBuffering() {
        return mBufferingSeconds <= 10;
    }

    private boolean isGoodConnection(boolean needWifi) {
        // When Wi-Fi is not needed, the connection check passes whatever the connection was.
        return !needWifi || mStableWifiConnectionUsed;
    }

    // only player type 9 counts as a good player
    public boolean isGoodPlayerUsed() {
        return mPlayerType == 9;
    }

    @Override
    public String toString() {
        return "PlayerWatchInfo{" +
                "mWatchSeconds=" + mWatchSeconds +
                ", mBufferingSeconds=" + mBufferingSeconds +
                ", mPlayerType=" + mPlayerType +
                ", mStoppedByUser=" + mStoppedByUser +
                ", mStableWifiConnectionUsed=" + mStableWifiConnectionUsed +
                '}';
    }
}
