/*
 * Describes the running device as a serializable record with Gson field names, computing each
 * default when a Device is built without it. The companion derives those defaults: a numeric OS
 * version, a push token chosen by device type, and referrer and market from two referrer sources,
 * all re-read on every access.
 */
package com.talnemex.common.api.auth.device

import android.os.Build

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.common.TvApplication
import com.talnemex.libdeviceutils.DeviceIdUtils
import com.talnemex.referrers.GooglePlayReferrerHelper
import com.talnemex.referrers.ReferrerChecker

import java.io.Serializable
import java.util.regex.Pattern

@Keep
data class Device(
    @SerializedName("device_id")
    val deviceId: String = DeviceInfo.id,
    val model: String = Build.MODEL,
    @SerializedName("os_name")
    val osName: String = "android",
    @SerializedName("os_version")
    val osVersion: String = Companion.osVersion,
    @SerializedName("push_token")
    val pushToken: String? = Companion.pushToken,
    val vendor: String = DeviceIdUtils.getDeviceBrand(),
    val type: String = RosingDeviceTypeCalculator.deviceType.value,
    val market: String = Companion.market,
    @SerializedName("referer")
    val referrer: String = Companion.referrer,
    val ifa: String? = null,
    @SerializedName("remote_supported")
    val remoteSupported: Boolean = RosingDeviceTypeCalculator.hasLeanbackFeature
) : Serializable {

    /**
     * Compares ignoring case, so an id that differs only in letter case still counts as this
     * device.
     */
    val isCurrentDevice get() = DeviceInfo.id.equals(deviceId, true)

    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and only this class can set
     * it.
     */
    var id: String? = null
        private set

    companion object {

        private val osVersion: String
            get() {
                val osVersion = Build.VERSION.RELEASE
                // Keeps dotted numeric releases such as 8.1.0; any other release string falls back
                // to the SDK level number.
                return if (Pattern.matches("^\\d+(\\.\\d+)*$", osVersion))
                    osVersion
                else
                    Build.VERSION.SDK_INT.toString()
            }

        val pushToken: String?
            get() {
                var pushToken: String? = null
                val deviceType = RosingDeviceTypeCalculator.deviceType
                // Phones and tablets send the last registered token, STB sends the device id, and
                // other types send none; a blank result becomes null.
                when (deviceType) {
                    DeviceType.MOBILE, DeviceType.TABLET -> pushToken = PushTokenManager.lastRegisteredToken
                    DeviceType.STB -> pushToken = DeviceInfo.id
                    else -> {}
                }

                return if (pushToken == null || pushToken.isBlank()) null else pushToken
            }

        val referrer: String
            get() {
                var referrer = ReferrerChecker.getInstance().getReferrerName(context())
                // Falls back to the stored Google Play referrer only when the checker gives null
                // or empty.
                if (referrer == null || referrer.isEmpty()) {
                    referrer = googlePlayReferrer
                }
                return referrer
            }

        private val googlePlayReferrer: String
            get() = GooglePlayReferrerHelper.getReferrerFromPreferences(context())

        private fun context(): TvApplication = TvApplication.getInstance()

        /**
         * A non-empty stored Google Play referrer selects google; otherwise the fallback market
         * string is returned.
         */
        private val market: String
            get() = if (googlePlayReferrer.isNotEmpty()) {
                "google"
            } else {
                "talnemex"
            }
    }
}
