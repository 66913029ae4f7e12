/*
 * Checks whether the app currently holds a given permission.
 */
package com.talnemex.libcommonutils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {
    /**
     * Compiled as a static method, so Java code can call it without INSTANCE.
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
