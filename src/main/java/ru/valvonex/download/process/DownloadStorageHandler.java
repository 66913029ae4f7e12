/*
 * Resolves the download folders on the main storage and on an SD card, creating any that are
 * missing, and tracks which storage is the target.
 */
package ru.valvonex.download.process;

import android.content.Context;

import java.io.File;

import ru.valvonex.utils.StorageUtils;

public class DownloadStorageHandler {

    private final String mDownloadDir;
    private final Context mContext;

    // 1 - внутреннее хранилище, 2 - SD-карта
    private int mTargetStorage = 1;

    private File mInternalDownloadsDir;
    private File mSdCardDownloadsDir;

    public DownloadStorageHandler(Context context, String downloadDir) {
        mDownloadDir = downloadDir;
        mContext = context;

        updateStorage(context);
    }

    /**
     * Only a switch to 2 rescans storage; if no SD card is found, updateStorage resets the target
     * to 1.
     */
    public void setTargetStorage(int targetStorage, Context context) {
        mTargetStorage = targetStorage;
        if (mTargetStorage == 2) {
            updateStorage(context);
        }
    }

    private void updateStorage(Context context) {
        // Prefers external storage and falls back to internal storage when external storage is
        // unavailable.
        File folder = StorageUtils.getExternalStoragePath(context);
        if (folder == null) {
            folder = StorageUtils.getInternalStorageDirPath(context);
        }

        mInternalDownloadsDir = new File(folder, mDownloadDir);
        if (!mInternalDownloadsDir.exists()) {
            mInternalDownloadsDir.mkdir();
        }

        folder = StorageUtils.getSDCardStoragePath(context);
        if (folder != null) {
            mSdCardDownloadsDir = new File(folder, mDownloadDir);
            if (!mSdCardDownloadsDir.exists()) {
                mSdCardDownloadsDir.mkdir();
            }
        } else {
            // With no SD card the target falls back to internal storage and the SD folder is
            // cleared.
            mTargetStorage = 1;
            mSdCardDownloadsDir = null;
        }
    }
}
