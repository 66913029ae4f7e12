/*
 * Stores an Updater in a progress indicator's tag so the timeline bar can be started, stopped and
 * reused, and ties it to the parent's attach and detach events. Also provides helpers for showing
 * a dialog fragment once per tag and scrolling toolbar titles.
 */
package com.talnemex.smartphone.util.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.kotlin.extensions.view.hideKeyboard
import java.util.Date

fun LinearProgressIndicator.startUpdateTimeLine(startDate: Date?, endDate: Date?) {
    getUpdater().apply {
        updateTime(startDate?.time, endDate?.time)
        startUpdating()
    }
}

fun LinearProgressIndicator.stopUpdateTimeLine() {
    (tag as? Updater)?.apply {
        updateTime(null, null)
        stopUpdating()
    }
}

/**
 * Reuses the Updater in the tag; any other tag value is replaced by a new one.
 */
fun LinearProgressIndicator.getUpdater(): Updater =
    tag as? Updater ?: setTimelineUpdater()

fun LinearProgressIndicator.setTimelineUpdater(): Updater = Updater(this).also {
    tag = it
    (parent as View?)?.apply {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                it.startUpdating()
            }

            override fun onViewDetachedFromWindow(v: View) = it.stopUpdating()
        })
    }
}

fun Fragment.showDialog(fragment: DialogFragment, tag: String): Int =
    with(childFragmentManager) {
        var transactionId = -1
        // Returns -1 when a fragment with this tag already exists, so the dialog is not added
        // twice; otherwise returns the commit id.
        if (findFragmentByTag(tag) == null) {
            view?.apply { hideKeyboard() }
            transactionId = beginTransaction().add(fragment, tag).commit()
        }
        transactionId
    }

fun Toolbar.setTitleMarquee() {
    children.forEach { view ->
        if (view is TextView) {
            view.setMarquee()
        }
    }
}

private fun TextView.setMarquee() {
    ellipsize = TextUtils.TruncateAt.MARQUEE
    // The marquee only scrolls while the view is selected; a repeat limit of -1 repeats it
    // indefinitely.
    isSelected = true
    marqueeRepeatLimit = -1
}
