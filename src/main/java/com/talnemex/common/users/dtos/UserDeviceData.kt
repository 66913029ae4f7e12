/*
 * Wraps a device with an id and an optional name, exposing display-ready name, icon and OS text
 * for list items. device and id are lateinit with private setters, so they must already be set
 * before any getter or equals reads them, or an UninitializedPropertyAccessException is thrown.
 * equals and hashCode compare id, device and name but ignore type.
 */
package com.talnemex.common.users.dtos

import com.talnemex.common.R
import com.talnemex.common.api.auth.device.Device
import com.talnemex.common.api.auth.device.DeviceType
import com.talnemex.difflist.WithId

import java.io.Serializable

class UserDeviceData : WithId, Serializable {
    lateinit var device: Device
        private set

    override lateinit var id: String
        private set

    private var name: String? = null

    private var type: String? = null

    /**
     * Prefers the stored name over the device model; a blank result such as "  " becomes null.
     */
    val nameOrModel: String?
        get() = (name ?: device.model).let {
            if (it.isBlank()) {
                null
            } else {
                it
            }
        }

    /**
     * Mobile and tablet devices get the Android icon when the OS name is blank or "android" in any
     * case, and the other phone or tablet icon otherwise; unmatched types give null.
     */
    val typeIconRes: Int?
        get() = when {
            device.type == DeviceType.MOBILE.value && (device.osName.isBlank() ||
                device.osName.equals("android", ignoreCase = true)) -> R.drawable.ic_device_android_phone
            device.type == DeviceType.MOBILE.value -> R.drawable.ic_device_iphone
            device.type == DeviceType.TABLET.value && (device.osName.isBlank() ||
                device.osName.equals("android", ignoreCase = true)) -> R.drawable.ic_device_android_tablet
            device.type == DeviceType.TABLET.value -> R.drawable.ic_device_ipad
            device.type == DeviceType.SMARTTV.value -> R.drawable.ic_device_tv
            device.type == DeviceType.STB.value -> R.drawable.ic_device_stb
            else -> null
        }

    /**
     * Trims, lowercases and then capitalises the OS name, so " ANDROID " becomes "Android"; a
     * blank name gives null.
     */
    val osDisplayable: String?
        get() {
            val raw = device.osName
                .trim()
                .lowercase()
                .replaceFirstChar {
                    if (it.isLowerCase()) {
                        it.uppercaseChar()
                    } else {
                        it
                    }
                }
            return if (raw.isBlank()) {
                null
            } else {
                raw
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDeviceData) return false

        if (id != other.id) return false
        if (device != other.device) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "UserDeviceData(" +
        "id=$id, " +
        "device=$device, " +
        "name=$name" +
        ")"
}
