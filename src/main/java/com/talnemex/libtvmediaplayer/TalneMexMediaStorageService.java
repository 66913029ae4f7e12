/*
 * Bound service that drives a MediaPlayerNative in storage mode to save, inspect and remove
 * downloaded media while showing a foreground progress notification. Clients bind, get the service
 * through LocalBinder, set a DownloadListener, then call setDataSourceAndPrepareAsync and
 * startDownload; the player reports back through onInfo, onPrepared and onError, which forward to
 * the listener. createPlayer builds the player lazily, and release, resetDownload or unbinding
 * frees it. The notification needs setNotificationTitle before showNotification, after which
 * updateNotification refreshes progress and an estimated time left.
 */
package com.talnemex.libtvmediaplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.notifications.NotificationsHelper;
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.StorageTrackInfo;
import com.talnemex.utils.LogTv;

import java.io.IOException;

/**
 *
 * Service for download or save video.
 * 
 */

public class TalneMexMediaStorageService extends Service implements MediaPlayerNative.OnInfoListener,
		MediaPlayerNative.OnPreparedListener, MediaPlayerNative.OnErrorListener {
	private DownloadListener mDownloadListener = null;
	private NotificationCompat.Builder mNotification;
	private MediaPlayerNative   mPlayer = null;
	private String  mTitle;
	private String  mSubTitle;
	PendingIntent   mNotificationIntent;
	/**
	 * -1 means no baseline yet; the next updateNotification call records its progress and the time
	 * as the start of the speed estimate.
	 */
	private int     mStartProgress = -1;
	private long    mStartTime = 0;

	public class LocalBinder extends Binder {
		public TalneMexMediaStorageService getService() {
			return TalneMexMediaStorageService.this;
		}
	}

	protected final IBinder mBinder = new LocalBinder();
	/**
	 * Returned from onUnbind; while it is false, onRebind is not called on a later bind.
	 */
	boolean mAllowRebind = false;

	public interface DownloadListener {
		/**
		 * Callback to be invoked when an error occurs.
		 */
		void onError(int what, int extra);
		/**
		 * Callback to be invoked when the data source is ready for Download.
		 */
		void onPrepared();

		/**
		 * Callback to be invoked when the data Download progress .
		 */
		void onProgress(int percent);
	}

	public void setDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	/**
	 * If setDataSourceStorage throws IOException, the error is logged. Preparing is skipped
	 * and the listener is told through onError(0, 0).
	 */
	public void setDataSourceAndPrepareAsync(String urlDrmInfos, String target) {
		createPlayer();

		try {
			mPlayer.setDataSourceStorage(urlDrmInfos, target);
			mPlayer.prepareAcyncStorage();
		} catch ( IOException e ) {
			LogTv.e(this, "[TalneMexMediaStorageService] ERROR setDataSourceAndPrepareAsync: " + e.getMessage());			
			onError(mPlayer, 0, 0);
		}
	}

	/**
	 * Any exception, including one from creating the player, is logged and reported to the
	 * listener as onError(0, 0).
	 */
	public void startDownload(int startPlawing, int bitrate) {
		try {
			createPlayer();

			if (mPlayer != null) {
				mPlayer.setStorage(startPlawing);
				mPlayer.saveStorage(bitrate);
			}
		} catch (Exception ex) {
			LogTv.e(this, ex);
			onError(mPlayer, 0, 0);
		}
	}

	/**
	 * Clearing mStartProgress makes the next download begin a fresh time-left estimate.
	 */
	public void resetDownload() {
		release();
		mStartProgress = -1;
		cancelNotification();
	}

	public void removeDownload(String drmInfo) {
		createPlayer();
		mPlayer.removeStorage(drmInfo);
	}

	/**
	 * Resets before releasing, and clears the field so the next createPlayer builds a new player.
	 */
	public synchronized void release() {
		reset();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void reset() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	public StorageTrackInfo[] getStorageTrackById(String url) {
		StorageTrackInfo[] info = null;
		createPlayer();
		info = getStorageTracks(url);
		return info;
	}

	public PlayerTrackInfo[] getTracks() {
		PlayerTrackInfo[] info = new PlayerTrackInfo[0];
		createPlayer();
		if (mPlayer != null) {
			info = TalneMexMediaPlayerNative.toPlayerTracks(mPlayer.getTracks(), false);
		}
		return info;
	}

	/**
	 * Returns an empty array, never null, when there is no player or no storage entries; otherwise
	 * each entry's id, duration and expiration date become a StorageTrackInfo.
	 */
	private StorageTrackInfo[] getStorageTracks(String url) throws IllegalStateException {
		StorageTrackInfo[] info = new StorageTrackInfo[0];
		if (mPlayer == null) {
			return info;
		}

		MediaPlayerNative.StorageInfo[] storage_info = mPlayer.getStorageTracks(url);
		if (storage_info != null && storage_info.length > 0) {
			int count = storage_info.length;
			info = new StorageTrackInfo[count];

			for (int i = 0; i < count; i++) {
				MediaPlayerNative.StorageInfo element = storage_info[i];
				info[i] = new StorageTrackInfo(element.mId, element.mDuration, element.mExpirationDate);
			}
		}
		return info;
	}
	  
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The player is released once all clients have unbound, so a download in progress stops
		// with it.
		release();			
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onCreate() {
		if (PlayerTestMode.getInstance().isTestMode()) {
			Toast.makeText(this, "TalneMexMediaStorageService starting", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed after being
		// started.
		return START_STICKY;
	}

	@Override
	public boolean onInfo(MediaPlayerNative mp, int what, int extra) {			
		LogTv.i(this, "[TalneMexMediaStorageService] onInfo: "+ what + " extra: " + extra);

		/**
		 * Provides information about storage during save.
		 * Optional information sent from a source
		 */
		switch (what) {
			// This code carries storage progress in extra, which is passed on as the percent;
			// every other code is only logged.
			case -1200: {
			  // storage progress
			  if (mDownloadListener != null) {
				mDownloadListener.onProgress(extra);
			  }
			}
			break;

			default:
			{

			}
			break;
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayerNative mp) {
		LogTv.d(this, "[TalneMexMediaStorageService] onPrepared");
		if (mDownloadListener != null) {
			mDownloadListener.onPrepared();
		}
	}

	@Override
	public boolean onError(MediaPlayerNative mp, int what, int extra) {
		LogTv.d(this, "[TalneMexMediaStorageService] onError:" + what + " extra:" + extra);

		if (mDownloadListener != null) {
			mDownloadListener.onError(what, extra);
		}
		return false;
	}

	public void setNotificationTitle(String title, String sub) {
		mTitle = title;
		mSubTitle = sub;
	}

	public void setNotificationIntent(PendingIntent intent) {
		mNotificationIntent = intent;
	}

	public void showNotification() {
		int icon = android.R.drawable.ic_media_pause;
		CharSequence tickerText = "";

		// Without a title no notification is built, and updateNotification then only records its
		// baseline.
		if (TextUtils.isEmpty(mTitle)) {
			return;
		}

		createNotification(icon, tickerText);
	}

	public void updateNotification(int progress, int max) {
		if (mStartProgress < 0) {
			mStartProgress = progress;
			mStartTime = System.currentTimeMillis();
		}
		if (mNotification == null) {
			return;
		}

		String timeLeft = "";
		int delta = progress - mStartProgress;
		if (delta > 0)
		{
			// Time left is the remaining amount divided by the average rate since the baseline;
			// both sides are scaled by 1024, which cancels. Example: baseline 10, now 30 after 20
			// s, max 130: delta 20, 100*1024 / (20*1024/20) = 100 seconds, shown as a relative
			// span 100 s ahead.
			int secondsRemaining = (max - progress) * 1024;
			long currentTime = System.currentTimeMillis();
			int secondsElapsed = (int) ((currentTime - mStartTime) / 1000);
			
			if (secondsElapsed > 0) {
				int kbPerSecond = delta * 1024 / secondsElapsed;
				if (kbPerSecond > 0) {
					secondsRemaining /= kbPerSecond;
					timeLeft = ", " + DateUtils.getRelativeTimeSpanString(currentTime + secondsRemaining * 1000, currentTime, 0, DateUtils.FORMAT_NUMERIC_DATE);
				}
			}
		}

		String format = "%d %s / %d %s";
		String unit = getResources().getString(R.string.mb);
		// Shows progress and max each followed by the R.string.mb unit, plus the time left when
		// one was computed.
		mNotification.setContentText(String.format(format, progress, unit, max, unit) + timeLeft);			
		mNotification.setProgress(max, progress, false);
		// Posting again under the same id 999 as createNotification updates the one foreground
		// notification.
		startForeground(999, mNotification.build());
	}

	public void cancelNotification() {
		// stopForeground(true) also removes the notification; dropping the builder makes later
		// updateNotification calls show nothing until showNotification runs again.
		stopForeground(true);
		mNotification = null;
	}

	private void createNotification(int icon, CharSequence tickerText) {
		PendingIntent contentIntent = mNotificationIntent;		
		mNotification = NotificationsHelper.getDefaultBuilder(this);

		mNotification
			.setContentTitle(mTitle)
			.setContentText(mSubTitle)
			.setTicker(mTitle)
			.setSmallIcon(android.R.drawable.stat_sys_download)
			.setContentIntent(contentIntent);
		// Starts as an indeterminate bar until updateNotification sets real progress;
		// setOnlyAlertOnce keeps those updates from alerting again.
		mNotification.setProgress(100, 0, true);
		mNotification.setOnlyAlertOnce(true);
		
		startForeground(999, mNotification.build());
	}
	
	/**
	 * Synchronized like release so creation and release don't interleave. The context and
	 * listeners are applied on every call, not only on creation, and listeners are attached only
	 * when setContext returns true.
	 */
	private synchronized void createPlayer() {
		if (mPlayer == null) {
			mPlayer = TalneMexMediaPlayerNative.create(null);
		}
		
	    Context context = ApplicationBase.getInstance().getApplicationContext();
		if (mPlayer.setContext(context)) {
			mPlayer.setOnInfoListener(this);
		    mPlayer.setOnPreparedListener(this);
		    mPlayer.setOnErrorListener(this);
		}
	}
}
