package com.talnemex.smartphone.util.view

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * The colour that the theme's attribute names, whether it holds a colour or a colour resource.
 */
@ColorInt
fun Context.colorAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

@ColorInt
@JvmName("colorAttrOf")
fun colorAttr(context: Context, @AttrRes attr: Int): Int = context.colorAttr(attr)
