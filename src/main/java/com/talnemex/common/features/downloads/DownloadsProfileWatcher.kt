/*
 * Invoking this starts a background coroutine that reloads all downloads whenever a non-null
 * profile is emitted.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.api.UserInfo
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal object DownloadsProfileWatcher : () -> Unit {
    override fun invoke() {
        CoroutineScope(Dispatchers.IO).launch {
            UserInfo.profileFlow
                .filterNotNull()
                .mapLatest { profile ->
                    DownloadsManager.getAll()
                }
                .catch { throwable ->
                    Log.e(this, throwable)
                }
                .collect()
        }
    }
}
