// Stand-in for the proprietary native player's statistics (com.mediaplayer), which no registry
// serves: the figures the app reads.
package com.mediaplayer;

public class MediaPlayerNativeStatistic {

    public static class QOSStatistic {
        public int mBufferLengthBytes;
        public int mBufferLengthMsec;
        public int mBufferLengthChunks;
        public int mBufferLengthPercents;
        public int mNetworkBandwidth;
        public int mStreamBandwidth;
        public int mResolutionWidth;
        public int mResolutionHeight;
        public int mNetTotalTimeMs;
        public int mNetStartTransferTimeMs;
        public int mNetNameLookupTimeMs;
        public int mNetConnectTimeMs;
        public int mNetDownloadBytes;
        public int mNetStatusCode;
        public int mNetworkState;
        public int mRequestType;
        public int mDRMType;
        public int mFPS;
        public String mNetLocalIP;
        public String mNetPrimaryIP;
        public int mBufferingTimeSec;
    }

    public static class DecoderStatistic {
        public float fpsInput;
        public float fpsOutput;
        public float fpsDrop;
        public float fpsRender;
    }
}
