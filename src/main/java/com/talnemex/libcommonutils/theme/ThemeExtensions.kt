package com.talnemex.libcommonutils.theme

import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

/**
 * The colour that this theme gives [attr], whether the attribute holds a colour or points at a
 * colour resource; [default] when the theme does not define it.
 */
@ColorInt
fun Resources.Theme.getColor(@AttrRes attr: Int, @ColorInt default: Int): Int {
    val value = TypedValue()
    if (!resolveAttribute(attr, value, true)) return default
    return if (value.resourceId != 0) ResourcesCompat.getColor(resources, value.resourceId, this) else value.data
}
