/*
 * Returns a memory ratio for the current device. A case-insensitive match of a constant's name in
 * the model string picks that entry's fixed ratio. Otherwise the DEFAULT entry's ratio is used,
 * which was chosen by memory rank.
 */
package ru.valvonex.player.adapter

import ru.valvonex.utils.DeviceUtils

object MemoryRatioProvider {

    @JvmStatic
    val memoryRatio: Float
        get() = Devices.values()
                .firstOrNull { DeviceUtils.getDeviceModel().contains(it.name, ignoreCase = true) }
                ?.memoryRatio
                ?: Devices.DEFAULT.memoryRatio

    private enum class Devices(val memoryRatio: Float) {
        CINEMOOD(0.05f),

        /**
         * This argument is evaluated once, when the enum class initializes, not on each read of
         * memoryRatio.
         */
        DEFAULT(
                DeviceUtils.chooseByMemoryRank(
                        arrayOf(0.30f, 0.2f, 0.1f, 0.08f, 0.05f)
                )
        )
    }
}
