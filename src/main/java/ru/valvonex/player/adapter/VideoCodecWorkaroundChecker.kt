/*
 * Decides whether a video codec workaround applies to the current device, using three independent
 * checks: a stored preference that defaults to false, a caller-supplied prefix list matched
 * against device and model names, and a fixed set of device names. The appliedByDefault flag is
 * held here but none of these checks reads it.
 */
package ru.valvonex.player.adapter

import java.util.Locale
import ru.valvonex.logging.L
import ru.valvonex.tools.PreferencesManager
import ru.valvonex.utils.BrandModelProvider

object VideoCodecWorkaroundChecker {
    @JvmStatic
    var appliedByDefault = false

    @JvmStatic
    fun shouldApplyFromPrefs(): Boolean {
        return PreferencesManager.getInst().get("pref_use_video_codec_workaround", false)
    }

    @JvmStatic
    fun shouldApplyFromList(devices: Array<String>?): Boolean {
        if (devices != null) {
            val device = BrandModelProvider.getDevice()
            val model = BrandModelProvider.getModel()
            for (currentDevice in devices) {
                if (device.lowercase(Locale.getDefault()).startsWith(currentDevice) || model.lowercase(Locale.getDefault()).startsWith(currentDevice)) {
                    L.l4("device found in workaround list", device, model, currentDevice)
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun shouldApplyForHardcoded(): Boolean {
        val device = BrandModelProvider.getDevice()
        // Unlike the prefix list, this is an exact, case-sensitive match, so COL-L29 qualifies but
        // col-l29 or COL-L29X do not.
        when (device) {
            "COL-L29", "HWBAH2", "HWCOL", "HWHRY-H", "HWHRY-HF", "HWEML", "HWJSN-H", "JSN-L21", "a3y17lte", "SM-A520F" -> {
                L.l4("device found in hardcoded workaround list", BrandModelProvider.getDevice(), BrandModelProvider.getModel())
                return true
            }
        }
        return false
    }
}
