/*
 * Short extension functions that look up string, color, dimension, drawable and integer resources
 * from a Context, Fragment or View, each passing straight to the platform or AndroidX lookup for
 * that resource type.
 */
package com.talnemex.kotlin.extensions.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

fun Context.string(@StringRes resId: Int) = getString(resId)

/**
 * The spread operator passes the vararg array on as separate format arguments, so the call is the
 * same as getString(resId, a, b).
 */
fun Context.string(@StringRes resId: Int, vararg args: Any?) =
        getString(resId, *args)

fun Context.color(@ColorRes resId: Int) = ContextCompat.getColor(this, resId)

/**
 * Returns whole pixels: the dimension is converted to pixels and rounded to an Int.
 */
fun Context.dimen(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)

/**
 * AppCompatResources is tried first, with ResourcesCompat and the context theme as a fallback. If
 * both return null, the !! throws NullPointerException instead of returning null.
 */
fun Context.drawable(@DrawableRes resId: Int): Drawable =
        (AppCompatResources.getDrawable(this, resId)
                ?: ResourcesCompat.getDrawable(resources, resId, theme)!!)


fun Context.integer(@IntegerRes resId: Int) = resources.getInteger(resId)

fun Fragment.string(@StringRes resId: Int) = getString(resId)

fun Fragment.string(@StringRes resId: Int, vararg args: Any?) =
        getString(resId, *args)

fun View.string(@StringRes resId: Int) = resources.getString(resId)

fun View.string(@StringRes resId: Int, vararg args: Any?) =
        resources.getString(resId, *args)

fun View.dimen(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)
