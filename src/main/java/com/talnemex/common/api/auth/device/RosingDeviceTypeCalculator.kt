/*
 * Decides what kind of device the app runs on and registers itself with the library as its type
 * calculator through bind. calculate first checks the leanback resource and then picks between two
 * codes using the launcher flag. Without leanback it decides by screen size. XLARGE screens get
 * code 1, smaller ones code 0. LARGE screens get code 0 when the user agent contains "Mobile " and
 * code 1 otherwise. deviceType turns the library's type string into the app enum once.
 */
package com.talnemex.common.api.auth.device

import android.content.Context
import android.content.res.Configuration
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.libdeviceutils.UserAgent
import com.talnemex.libdeviceutils.DeviceType as LibDeviceType

object RosingDeviceTypeCalculator : LibDeviceType.DeviceTypeCalculator {
    val deviceType: DeviceType by lazy {
        // Any type string other than the four listed maps to OTHER; being lazy, the first result
        // holds for the rest of the process.
        when (calculate(TvApplication.instance).type) {
            "phone" -> DeviceType.MOBILE
            "tablet" -> DeviceType.TABLET
            "stb" -> DeviceType.STB
            "tv" -> DeviceType.SMARTTV
            else -> DeviceType.OTHER
        }
    }

    val hasLeanbackFeature: Boolean by lazy {
        TvApplication.instance.resources.getBoolean(R.bool.is_leanback)
    }

    @JvmStatic
    fun bind() {
        LibDeviceType.setTypeCalculator(this)
    }

    override fun calculate(context: Context): LibDeviceType {
        if (hasLeanbackFeature) {
            return if (context.resources.getBoolean(R.bool.is_launcher)) LibDeviceType(3) else LibDeviceType(2)
        } else {
            val screenLayout = getScreenLayout(context)
            // The masked value is the size constant itself, so >= XLARGE catches XLARGE and any
            // larger value.
            if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                return LibDeviceType(1)
            } else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                val asString = UserAgent.getInstance(context).asString
                return if (asString != null && asString.contains("Mobile ")) LibDeviceType(0) else LibDeviceType(1)
            } else {
                return LibDeviceType(0)
            }
        }
    }

    private fun getScreenLayout(context: Context): Int {
        // Masking keeps only the size bits of screenLayout, dropping the other layout flags packed
        // into it.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }
}
