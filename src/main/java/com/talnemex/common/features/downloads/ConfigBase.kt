/*
 * Whether the downloads manager feature is on; it is recomputed on every read.
 */
package com.talnemex.common.features.downloads

object ConfigBase {
    val FEATURE_DOWNLOADS_MANAGER: Boolean
        get() = offlineContentEnabled()
}
