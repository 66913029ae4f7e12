/*
 * Applies each validity value to DownloadsManager by logging and storing the flag, then stops all
 * downloads on false, or on true resumes the next download inside launchIo.
 */
package com.talnemex.common.features.downloads

import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.FlowCollector

internal object ValidConnectionCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        LogTv.i(DownloadsManager, "isValidConnectionChanged", "isValid = $value")
        DownloadsManager.isValidConnection = value
        if (!value) {
            DownloadsManager.stopAllDownloads()
        } else {
            DownloadsManager.launchIo {
                DownloadsManager.resumeNextDownloadIfNeeded(true)
            }
        }
    }
}
