/*
 * Loads the storage list once on the IO dispatcher, then publishes a full DownloadSettingsState
 * into lastState whenever a setting changes. Each select method writes its preference first and
 * then calls update, so the new snapshot reads the stored value back. Until the storage list has
 * loaded, update does nothing and lastState stays null.
 */
package com.talnemex.smartphone.screens.downloads.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.UseCaseSet
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.common.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.common.features.downloads.preferences.WiFiOnlyPreference
import com.talnemex.common.offline.StorageInfo
import com.talnemex.common.offline.preferences.PreferredStoragePreference
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope

class DownloadSettingsViewModel(scope: Scope) : ViewModel() {

    /**
     * Null until the init load finishes; update uses it to decide whether to publish.
     */
    private var storages: List<StorageInfo>? = null
    val lastState = MutableStateFlow<DownloadSettingsState?>(null)

    init {
        // If getStorageInfos throws, storages stays null, and every later update returns early.
        viewModelScope.launch(stubExceptionHandler) {
            withContext(Dispatchers.IO) {
                storages = UseCaseSet.downloadsManager.getStorageInfos()
            }
            update()
        }
    }

    fun selectQuality(quality: DownloadQuality) {
        DownloadQualityPreference.value = quality
        update()
    }

    fun selectWiFiOnly(on: Boolean) {
        WiFiOnlyPreference.value = on
        update()
    }

    fun selectPreferredStorage(storageInfo: StorageInfo) {
        PreferredStoragePreference.value = storageInfo.type
        update()
    }

    private fun update() {
        val storages = storages ?: return
        lastState.value = DownloadSettingsState(
            storages = storages,
            preferredStorage = PreferredStoragePreference.value,
            quality = DownloadQualityPreference.value,
            wifiOnly = WiFiOnlyPreference.value
        )
    }
}
