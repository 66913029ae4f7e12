/*
 * Gives FLAG_IMMUTABLE the platform value on API 23 and above, and 0 (no flag) on older devices.
 */
package com.talnemex.libcommonutils.consts

import android.app.PendingIntent
import android.os.Build

@Suppress("unused")
object PendingIntentCompat {
    val FLAG_IMMUTABLE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
}
