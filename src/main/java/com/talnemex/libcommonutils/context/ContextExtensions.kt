/*
 * Context helpers that read resource and theme values: the default color of a color state list,
 * and the current theme's isLightTheme attribute, read at index 0 with true as the default.
 */
package com.talnemex.libcommonutils.context

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.talnemex.kotlin.extensions.R
import com.talnemex.libcommonutils.theme.getValueFromAttr

/**
 * Get default color from [android.content.res.ColorStateList].
 */
fun Context.getDefaultColor(@ColorRes colorRes: Int): Int {
    // The !! throws if the resource yields no color state list.
    val colorList = ContextCompat.getColorStateList(this, colorRes)!!
    return colorList.defaultColor
}

/**
 * Get isLightTheme attribute from the current theme
 */
val Context.isLightTheme: Boolean
    get() = theme.getValueFromAttr(R.attr.isLightTheme) { it.getBoolean(0, true) }
