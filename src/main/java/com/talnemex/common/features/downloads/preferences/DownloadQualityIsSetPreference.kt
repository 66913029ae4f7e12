/*
 * Declares the download_quality_is_set flag that DownloadQualityPreference raises on non-null
 * assignments.
 */
package com.talnemex.common.features.downloads.preferences

import com.talnemex.tools.preferences.BooleanPreference

object DownloadQualityIsSetPreference : BooleanPreference("download_quality_is_set")
