/*
 * Returns a mutated DrawableCompat wrapper tinted with the given list, so the tint does not reach
 * drawables that share its state.
 */
package com.talnemex.kotlin.extensions.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.wrapWithTintList(list: ColorStateList?): Drawable {
    return DrawableCompat.wrap(this).mutate().also {
        DrawableCompat.setTintList(it, list)
    }
}
