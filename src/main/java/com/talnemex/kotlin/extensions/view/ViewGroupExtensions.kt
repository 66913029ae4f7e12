/*
 * Inflation and child-listing helpers for ViewGroup.
 */
package com.talnemex.kotlin.extensions.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Passing false uses the parent only for layout params; inflateAndAttach adds the view itself.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

fun ViewGroup.inflateAndAttach(@LayoutRes layoutRes: Int): View =
    inflate(layoutRes).also { addView(it) }

/**
 * Builds a new list at each read, not a live view of the children.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { index -> getChildAt(index) }
