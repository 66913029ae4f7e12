package com.talnemex.libcommonutils.theme

import android.content.res.Resources
import android.content.res.TypedArray
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/** Reads one attribute of the theme through [read], which gets the typed array at index 0. */
fun <T> Resources.Theme.getValueFromAttr(@AttrRes attr: Int, read: (TypedArray) -> T): T {
    val typedArray = obtainStyledAttributes(intArrayOf(attr))
    try {
        return read(typedArray)
    } finally {
        typedArray.recycle()
    }
}

@ColorInt
fun Resources.Theme.getColor(@AttrRes attr: Int, @ColorInt defaultColor: Int): Int =
    getValueFromAttr(attr) { it.getColor(0, defaultColor) }
