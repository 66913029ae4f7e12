/*
 * Adapts callbacks from the native player to the app. Log lines are routed to LogTv by priority.
 * QOS samples are copied into one shared PlayerQOS object whose listeners are then notified, and
 * decoder samples go to an optional listener. The remaining methods answer the native side's
 * questions about player type, storages, display size, logging, preview, adaptive mode and proxy
 * by delegating to app utilities or to the wrapped player.
 */
package com.talnemex.libtvmediaplayer;

import android.graphics.Point;

import com.mediaplayer.IMediaPlayerNativeExternal;
import com.mediaplayer.MediaPlayerNativeStatistic;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.managers.StorageMountManager;
import com.talnemex.libdeviceutils.DisplayUtils;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

public class TalneMexMediaPlayerNativeInterface implements IMediaPlayerNativeExternal {
	private TalneMexMediaPlayerNative mImpl;
	/**
	 * Reused for every sample and never replaced, so listeners receive the same object each time.
	 */
	PlayerQOS   mQOS = new PlayerQOS();
	
	private IMediaPlayerDecoderStatisticListener decoderStatisticListener = null;

	public interface IMediaPlayerDecoderStatisticListener {
		void onDecoderStatistic(MediaPlayerNativeStatistic.DecoderStatistic decoderStatistic);
	}

	public TalneMexMediaPlayerNativeInterface(TalneMexMediaPlayerNative  impl) {
		mImpl = impl;
	}
	
	public void setDecoderStatisticListener(IMediaPlayerDecoderStatisticListener listener) {
		decoderStatisticListener = listener;
	}

	@Override
	public void OnLog(int priority, String tag, String msg) {
		// Only error, warning and info priorities reach LogTv; any other priority, such as debug
		// or verbose, is dropped.
		switch (priority) {
		case android.util.Log.ERROR:
			LogTv.e(tag, msg);
			break;
		case android.util.Log.WARN:
			LogTv.w(tag, msg);
			break;
		case android.util.Log.INFO:
			LogTv.i(tag, msg);
			break;
		}		
	}
	
	@Override
	public void OnStatistic(MediaPlayerNativeStatistic.QOSStatistic stat) {
		// Without a listener list there is nobody to notify, so the sample is not copied.
		if (stat == null || mQOS == null || mQOS.getListeners() == null) {
			return;
		}
		PlayerQOS qos = mQOS;
		qos.mBufferLengthBytes = stat.mBufferLengthBytes;
		qos.mBufferLengthChunks = stat.mBufferLengthChunks;
		qos.mBufferLengthMsec = stat.mBufferLengthMsec;
		qos.mBufferLengthPercents = stat.mBufferLengthPercents;
		qos.mNetworkBandwidth = stat.mNetworkBandwidth;
		qos.mStreamBandwidth = stat.mStreamBandwidth;
		qos.mResolutionHeight = stat.mResolutionHeight;
		qos.mResolutionWidth = stat.mResolutionWidth;
		qos.mNetTotalTimeMs = stat.mNetTotalTimeMs;
		qos.mNetStartTransferTimeMs = stat.mNetStartTransferTimeMs;
		qos.mNetNameLookupTimeMs = stat.mNetNameLookupTimeMs;
		qos.mNetConnectTimeMs = stat.mNetConnectTimeMs;
		qos.mNetDownloadBytes = stat.mNetDownloadBytes;
		qos.mNetStatusCode = stat.mNetStatusCode;
		qos.mNetworkState = stat.mNetworkState;
		qos.mRequestType = stat.mRequestType;
		qos.mDRMType = stat.mDRMType;
		qos.mFPS = stat.mFPS;
		qos.mNetLocalIP = stat.mNetLocalIP;
		qos.mNetPrimaryIP = stat.mNetPrimaryIP;
		qos.mBufferingTimeSecPerHour = stat.mBufferingTimeSec;
		
		// Each listener gets the shared object, whose fields the next sample overwrites, so a
		// listener that keeps it sees later values rather than this snapshot.
		for (PlayerQOS.IMediaPlayerQOSListener listener : qos.getListeners()) {
			listener.onNotify(mQOS);
		}
	}
	
	@Override
	public void OnDecoderStatistic(MediaPlayerNativeStatistic.DecoderStatistic decoderStatistic) {
		// With no listener set, decoder samples are discarded.
		if (decoderStatisticListener != null) {
			decoderStatisticListener.onDecoderStatistic(decoderStatistic);
		}
	}
	  
	@Override
	public int getPlayerType() {
		int playerType = PlayerUtils.getPlayerType();	
		return playerType;
	}

	@Override
	public Object[] storages() {
		Object[] storages = StorageMountManager.INSTANCE.getStorages().toArray();				
		return storages;
	}
	
	@Override
	public Point displaySize() {
		Point size = DisplayUtils.getMaxSurfaceSize(ApplicationBase.getInstance());
		return size;
	}	
	
	@Override
	public boolean isLogEnable() {
		boolean flag = LogTv.isLogEnabled();
		return flag;
	}

	@Override
	public boolean isPreview() {
		// Reports false when no player was supplied.
		return mImpl != null && mImpl.isPreview();
	}

	@Override
	public boolean isAdaptiveIgnore() {
		return PlayerUtils.isAdaptiveIgnore();
	}

	@Override
	public String[] getProxy() {
		return PlayerUtils.getProxy();
	}
}
