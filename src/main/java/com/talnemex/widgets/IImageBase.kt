/*
 * Declares a nullable image string for a size, scale type and theme flag, all of them defaulted,
 * plus a nullable refresh rate.
 */
package com.talnemex.widgets

import android.widget.ImageView

interface IImageBase {
    fun getImageUrl(width: Int = 0, height: Int = 0, scaleType: ImageView.ScaleType? = null, isDarkTheme: Boolean = false): String?
    val refreshRate: Int?
}
