/*
 * Immutable snapshot of the download settings screen: the available storages plus the current
 * preferred storage, quality and Wi-Fi-only values.
 */
package com.talnemex.smartphone.screens.downloads.settings

import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.offline.StorageInfo

data class DownloadSettingsState(
    val storages: List<StorageInfo>,
    val preferredStorage: StorageInfo.Type,
    val quality: DownloadQuality,
    val wifiOnly: Boolean
)
