/*
 * Reads the offline-content flag from the app's boolean resources on every call.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.R
import com.talnemex.common.TvApplication

fun offlineContentEnabled(): Boolean =
    TvApplication.getInstance().resources.getBoolean(R.bool.offline_content_enabled)
