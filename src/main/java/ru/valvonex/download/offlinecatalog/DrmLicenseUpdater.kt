/*
 * Contract for refreshing the DRM licenses of offline files synchronously, reporting each updated
 * file to a listener.
 */
package ru.valvonex.download.offlinecatalog

import ru.valvonex.models.OfflineFile

interface DrmLicenseUpdater {
    fun updateSync(offlineFiles: Collection<OfflineFile>, listener: FileLicenseUpdatedListener)

    interface FileLicenseUpdatedListener {
        fun onLicenseUpdated(offlineFile: OfflineFile)
    }
}
