package com.talnemex.libdeviceutils

import android.content.Context
import android.content.res.Configuration

/** The kind of device: 0 phone, 1 tablet, 2 set-top box, 3 TV. */
class DeviceType(val code: Int) {

    val type: String
        get() = when (code) {
            1 -> "tablet"
            2 -> "stb"
            3 -> "tv"
            else -> "phone"
        }

    val isTablet: Boolean get() = code == 1

    /** Decides the device type; the app binds its own, else the screen size decides. */
    interface DeviceTypeCalculator {
        fun calculate(context: Context): DeviceType
    }

    companion object {
        private var calculator: DeviceTypeCalculator? = null

        @JvmStatic
        fun setTypeCalculator(typeCalculator: DeviceTypeCalculator) {
            calculator = typeCalculator
        }

        @JvmStatic
        fun calculate(context: Context): DeviceType = calculator?.calculate(context) ?: run {
            val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            DeviceType(if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) 1 else 0)
        }
    }
}
