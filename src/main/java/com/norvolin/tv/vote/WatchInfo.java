package com.norvolin.tv.vote;

/** One finished playback, as the vote prompt judges it. */
public interface WatchInfo {
    boolean isGoodEnoughToCountWatch(int minWatchSecondsToCount);

    boolean isPerfectWatch(boolean needWifi, int minWatchSecondsToNotify);
}
