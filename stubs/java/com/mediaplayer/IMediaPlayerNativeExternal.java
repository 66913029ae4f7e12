// Stand-in for the proprietary native player's callback interface (com.mediaplayer), which no
// registry serves: only the members this app implements.
package com.mediaplayer;

import android.graphics.Point;

public interface IMediaPlayerNativeExternal {
    void OnLog(int priority, String tag, String msg);

    void OnStatistic(MediaPlayerNativeStatistic.QOSStatistic stat);

    void OnDecoderStatistic(MediaPlayerNativeStatistic.DecoderStatistic decoderStatistic);

    int getPlayerType();

    Object[] storages();

    Point displaySize();

    boolean isLogEnable();

    boolean isPreview();

    boolean isAdaptiveIgnore();

    String[] getProxy();
}
