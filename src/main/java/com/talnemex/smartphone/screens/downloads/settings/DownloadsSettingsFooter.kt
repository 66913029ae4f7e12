/*
 * Flattens a DownloadSettingsState into one list row for the settings footer. Of the storage list,
 * it keeps only whether more than one storage exists.
 */
package com.talnemex.smartphone.screens.downloads.settings

import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.offline.StorageInfo
import com.talnemex.difflist.WithId

data class DownloadsSettingsFooter(
    val quality: DownloadQuality,
    val wifiOnly: Boolean,
    val shouldShowStorageOptions: Boolean,
    val preferredStorageType: StorageInfo.Type
) : WithId {
    /**
     * Constant id: every instance counts as the same list item, however its fields differ.
     */
    override val id: String = "DownloadsSettingsFooter"

    companion object {
        fun from(state: DownloadSettingsState) =
            DownloadsSettingsFooter(
                quality = state.quality,
                wifiOnly = state.wifiOnly,
                shouldShowStorageOptions = state.storages.size > 1,
                preferredStorageType = state.preferredStorage
            )
    }
}
