/*
 * Supplies the device identity used by API auth: a lazily built Device holding the advertising ID,
 * a device token, the device ID and a client version string. The token getter first looks for a
 * token in a cache file and reuses it when the cached Device equals the current one. Otherwise it
 * registers the device through ApiAuth and saves the new pair. clearToken deletes that file and
 * nulls the token, so the next read registers again.
 */
package com.talnemex.common.api.auth.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcelable
import com.talnemex.advertisement.google.AdvertisingIdClient
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.ApiAuth
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.libdeviceutils.DeviceIdUtils
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.utils.LogTv
import kotlinx.parcelize.Parcelize
import java.io.File

object DeviceInfo {
    /**
     * Built once, on first use, by a synchronous advertising ID lookup; ifa is null when the
     * lookup returns no info.
     */
    private val device: Device by lazy {
        Device(
            ifa = AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)?.advertisingId
        )
    }

    private val cacheFile: File
        get() = File(CacheHelper.defaultDir, DeviceWithToken::class.java.simpleName)

    @Volatile
    var deviceToken: String? = null
        get() {
            // Double-checked under the object lock so concurrent first reads trigger at most one
            // cache read or registration; @Volatile makes the stored token visible to other
            // threads.
            if (field == null) {
                synchronized(this@DeviceInfo) {
                    if (field == null) {
                        // Try to get cached data
                        val deviceTokenCache: DeviceWithToken? = FileCacheUtils.readOrNull(DeviceWithToken::class.java, cacheFile)
                        // The registered device is equal current device information
                        field = if (deviceTokenCache != null && deviceTokenCache.device == device) {
                            deviceTokenCache.token
                        } else {
                            // Any registration failure becomes null, so nothing is cached and the
                            // next read retries.
                            runCatching {
                                ApiAuth().registerDevice(device).data?.deviceToken
                            }.getOrNull()?.also {
                                FileCacheUtils.save(DeviceWithToken(device, it), cacheFile)
                            }
                        }
                    }
                }
            }
            return field
        }
        private set(token) {
            // Writable only inside the object; clearToken uses it to force a new lookup.
            if (token != field) {
                synchronized(this@DeviceInfo) {
                    if (token != field) {
                        field = token
                    }
                }
            }
        }

    /**
     * Get device ID
     *
     * @return device ID
     */
    val id: String
        get() = DeviceIdUtils.getDeviceId(TvApplication.instance)

    /**
     * Get client version for TV interface
     *
     * @return client version
     */
    val clientVersion: String by lazy {
        val context: Context = TvApplication.instance
        var clientVersion: String? = null

        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // For example, versionName "1.2" and versionCode 34 give "1.2.34".
            clientVersion = pInfo.versionName + "." + pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            LogTv.w("Device", e)
        }

        // Falls back to the helper's version name when the package lookup failed.
        clientVersion ?: ApplicationInfoHelper.getVersionName(context)
    }

    fun clearToken() {
        // A failed delete is ignored; the in-memory token is still cleared.
        runCatching {
            cacheFile.delete()
        }
        deviceToken = null
    }

    @Parcelize
    data class DeviceWithToken(
        val device: Device,
        val token: String
    ) : Parcelable
}
