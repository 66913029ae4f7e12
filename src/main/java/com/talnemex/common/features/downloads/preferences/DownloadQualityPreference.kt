/*
 * Persists the chosen DownloadQuality as its enum ordinal in SharedPreferences. Assigning any
 * non-null value also sets DownloadQualityIsSetPreference to true.
 */
package com.talnemex.common.features.downloads.preferences

import android.content.SharedPreferences
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.tools.preferences.TvPreference

object DownloadQualityPreference : TvPreference<DownloadQuality>("download_quality_preference", DownloadQuality.HD) {
    override fun load(preferences: SharedPreferences, key: String, defaultValue: DownloadQuality): DownloadQuality =
            DownloadQuality.values().find {
                // A missing key reads as -1, which matches no ordinal, so defaultValue is
                // returned; reordering enum constants changes which quality a stored int means.
                it.ordinal == preferences.getInt(key, -1)
            } ?: defaultValue

    override fun save(preferences: SharedPreferences, key: String, value: DownloadQuality) {
        preferences.edit().putInt(key, value.ordinal).apply()
    }

    override fun setValue(value: DownloadQuality?) {
        super.setValue(value)
        if (value != null) {
            // Null assignments leave the flag untouched.
            DownloadQualityIsSetPreference.value = true
        }
    }
}
