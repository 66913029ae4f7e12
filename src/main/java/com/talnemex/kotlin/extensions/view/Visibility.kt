package com.talnemex.kotlin.extensions.view

import android.os.SystemClock
import android.view.View

/** The same as [visible], for callers that use these names. */
fun View.setVisible(value: Boolean) {
    visible = value
}

var View.isVisible: Boolean
    @JvmName("isVisibleView") get() = visible
    @JvmName("setIsVisible") set(value) {
        visible = value
    }

/** Ignores a click that comes less than 400 ms after the last accepted one. */
inline fun View.setOnClickWithDoubleCheck(crossinline onClick: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
        lastClickTime = SystemClock.elapsedRealtime()
        onClick(view)
    }
}
