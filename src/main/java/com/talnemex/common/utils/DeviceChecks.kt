package com.talnemex.common.utils

import android.content.Context
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.libapplication.ApplicationBase
import java.io.File

/** True on a TV (leanback) device. */
fun isLeanback(): Boolean = UrlContentHelper.isLeanback(ApplicationBase.getInstance())

/** True when an su binary lies in one of the usual places. */
val Context.isRooted: Boolean
    get() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su").any { File(it).exists() }
