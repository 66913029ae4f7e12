/*
 * Tells whether the current device's device, model or brand name starts with any entry in the
 * given list. A null list returns false.
 */
package ru.valvonex.player.adapter

import ru.valvonex.logging.L
import ru.valvonex.utils.BrandModelProvider

object VideoCachePolicyChecker {
    @JvmStatic
    fun shouldApplyPolicyFromList(deviceList: Array<String>?): Boolean {
        if (deviceList == null) return false
        val device = BrandModelProvider.getDevice()
        val model = BrandModelProvider.getModel()
        val brand = BrandModelProvider.getBrand()
        // Only the device fields are lowercased, so a list entry matches only if it is already
        // lowercase. For example, entry abc matches brand ABC-X; the first hit returns at once.
        deviceList.forEach { brandModel ->
            if (device.toLowerCase().startsWith(brandModel) ||
                    model.toLowerCase().startsWith(brandModel) ||
                    brand.toLowerCase().startsWith(brandModel)) {
                L.l4("device found in cache policy list", device, model, brand, brandModel)
                return true
            }
        }
        return false
    }

}
