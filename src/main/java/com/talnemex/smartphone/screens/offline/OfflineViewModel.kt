/*
 * Exposes the shared downloads manager from UseCaseSet to the offline screen as a ViewModel
 * property.
 */
package com.talnemex.smartphone.screens.offline

import androidx.lifecycle.ViewModel
import com.talnemex.common.UseCaseSet
import com.talnemex.common.features.downloads.DownloadsManager

class OfflineViewModel : ViewModel() {
    val downloadsManager: DownloadsManager = UseCaseSet.downloadsManager
}
