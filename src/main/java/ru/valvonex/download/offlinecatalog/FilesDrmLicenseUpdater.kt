/*
 * Implements DrmLicenseUpdater by going through the files one at a time on the calling thread. For
 * each file it asks DrmLicenseRetriever to update the license, using CryptTools preferences named
 * "drmkeys", which are opened once per call. The listener hears only about files whose update
 * returned true.
 */
package ru.valvonex.download.offlinecatalog

import android.content.Context

import ru.valvonex.mapi.AbTestsManager
import ru.valvonex.models.OfflineFile
import ru.valvonex.models.user.User
import ru.valvonex.player.cache.VideoCacheProvider
import ru.valvonex.tools.secure.CryptTools

class FilesDrmLicenseUpdater(
        private val mContext: Context,
        private val mAbTestsManager: AbTestsManager,
        private val mVideoCacheProvider: VideoCacheProvider,
        private val mDependenciesProvider: DependenciesProvider) : DrmLicenseUpdater {

    override fun updateSync(files: Collection<OfflineFile>, listener: DrmLicenseUpdater.FileLicenseUpdatedListener) {
        val sharedPreferences = CryptTools.getSharedPreferences(mContext, "drmkeys")
        for (file in files) {
            // appVersion() and user() are read again for every file, so a change made between
            // files is picked up.
            val result = DrmLicenseRetriever.updateLicenseForFile(mContext, mDependenciesProvider.appVersion(), mDependenciesProvider.user(),
                    sharedPreferences, file, mVideoCacheProvider, false)
            // A false result only skips the listener, and the loop moves on to the next file.
            if (result) {
                listener.onLicenseUpdated(file)
            }
        }
    }

    interface DependenciesProvider {
        fun appVersion(): Int
        fun user(): User
    }
}
