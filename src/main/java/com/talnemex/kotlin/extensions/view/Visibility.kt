package com.talnemex.kotlin.extensions.view

import android.os.SystemClock
import android.view.View

/** Shows the view, or hides it without keeping its space. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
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
