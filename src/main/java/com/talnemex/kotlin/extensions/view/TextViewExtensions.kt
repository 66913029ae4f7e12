/*
 * Helpers that set text, compound drawables and text appearance on a TextView, and tie the view's
 * visibility to whether it has content. The resource-based drawable variant resolves its drawables
 * and then calls setDrawablesWithColor, which tints each drawable and puts it at the start and end
 * positions.
 */
package com.talnemex.kotlin.extensions.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.talnemex.kotlin.extensions.drawable.wrapWithTintList

/**
 * Sets provided text to TextView and hides it if no text is provided
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    // Whitespace-only text such as "  " hides the view too, but it is still passed to setText.
    visibility = if (text.isNullOrBlank()) {
        View.GONE
    } else {
        View.VISIBLE
    }

    setText(text)
}

fun TextView.setTextResOrHide(@StringRes textRes: Int?) {
    // A null resource clears the text, so a hidden view keeps no stale content.
    textRes?.let { setText(textRes) } ?: setText(null)
    visibility = if (textRes == null) View.GONE else View.VISIBLE
}

fun TextView.setDrawablesResWithColor(
    @DrawableRes startDrawableRes: Int? = null,
    @DrawableRes endDrawableRes: Int? = null,
    tintList: ColorStateList? = null
) {
    // Only the start and end slots are supported; the top and bottom drawables are always cleared.
    setDrawablesWithColor(
        startDrawable = startDrawableRes?.let { ContextCompat.getDrawable(context, it) },
        endDrawable = endDrawableRes?.let { ContextCompat.getDrawable(context, it) },
        tintList = tintList
    )
}

fun TextView.setDrawablesWithColor(
    startDrawable: Drawable?,
    endDrawable: Drawable?,
    tintList: ColorStateList?
) {
    // Intrinsic bounds size each drawable from its own width and height. The relative variant
    // places the start drawable on the right in RTL layouts.
    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
        this,
        startDrawable?.wrapWithTintList(tintList),
        null,
        endDrawable?.wrapWithTintList(tintList),
        null
    )
}

fun TextView.setTextAppearanceFromTheme(@AttrRes themeAttrId: Int) {
    // Resolves the theme attribute to the style it points at; getResourceId returns 0 when the
    // theme does not define the attribute.
    val ta = context.obtainStyledAttributes(intArrayOf(themeAttrId));
    val style: Int = ta.getResourceId(0, 0)
    // The style id is already copied into a local, so the TypedArray can be recycled before it is
    // used.
    ta.recycle()

    TextViewCompat.setTextAppearance(this, style)
}
