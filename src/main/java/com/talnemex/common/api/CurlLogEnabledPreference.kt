/*
 * A Boolean preference under key curl_log_enabled whose second argument is true only when the
 * app's flags include FLAG_DEBUGGABLE.
 */
package com.talnemex.common.api

import android.content.pm.ApplicationInfo
import com.talnemex.common.TvApplication
import com.talnemex.tools.preferences.BooleanPreference

object CurlLogEnabledPreference : BooleanPreference(
    "curl_log_enabled",
    (TvApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
)
