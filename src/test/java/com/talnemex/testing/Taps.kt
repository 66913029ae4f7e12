package com.talnemex.testing

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog

/** Taps what shows [text], a view or a Compose element, in an open dialog first, as the user would. */
fun click(activity: Activity, text: String) {
    val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + activity.window.decorView
    check(roots.any { tap(it, text) }) { "nothing shows $text" }
}

private fun tap(view: View, text: String): Boolean = when {
    view.visibility != View.VISIBLE -> false
    view is TextView && view.text?.toString() == text -> {
        // A text view inside a Compose element has no clickable parent view: it gets the touch.
        generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: touch(view)
        true
    }
    view is ViewRootForTest && tap(view.semanticsOwner.unmergedRootSemanticsNode, text) -> true
    view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
    else -> false
}

private fun tap(node: SemanticsNode, text: String): Boolean {
    if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) {
        val click = generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) }
        if (click?.action?.invoke() == true) return true
    }
    return node.children.any { tap(it, text) }
}

private fun touch(view: View) {
    val at = IntArray(2).also(view::getLocationInWindow)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0).also(view.rootView::dispatchTouchEvent).recycle()
}
