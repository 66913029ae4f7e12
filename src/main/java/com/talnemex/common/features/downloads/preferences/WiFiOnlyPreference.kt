/*
 * Declares the download_wifi_only observable boolean preference, constructed with true.
 */
package com.talnemex.common.features.downloads.preferences

import com.talnemex.common.utils.ObservableBooleanPreference

object WiFiOnlyPreference : ObservableBooleanPreference("download_wifi_only", true)
