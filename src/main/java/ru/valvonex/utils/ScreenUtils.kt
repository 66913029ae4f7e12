package ru.valvonex.utils

import android.content.Context
import android.content.res.Configuration

/**
 * Вспомогательный класс для определения типа устройства по размерам экрана.
 */
object ScreenUtils {
    /**
     * Указывает, не меньше ли 600dp наименьшая сторона экрана в данной конфигурации.
     */
    private fun smallestSide600dp(configuration: Configuration): Boolean {
        val smallestScreenWidthDp: Int = configuration.smallestScreenWidthDp
        // Zero or below means the configuration leaves the width undefined. If the assert doesn't
        // throw, the method returns false.
        Assert.assertFalse("Screen width isn't accessible from configuration of resources!", smallestScreenWidthDp <= 0)
        // 600dp is the usual Android phone/tablet boundary.
        return smallestScreenWidthDp >= 600
    }

    @JvmStatic
    fun smallestSide600dp(context: Context): Boolean = smallestSide600dp(context.resources.configuration)

    enum class ScreenRotation {
        UNKNOWN,
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE
    }
}
