package com.talnemex.testing

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.toSize
import org.robolectric.shadows.ShadowDialog

/** Taps what shows [text] (or an icon labelled so), a view or a Compose element, in an open dialog first, as the user would. */
fun click(activity: Activity, text: String) {
    val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + activity.window.decorView
    check(roots.any { tap(it, text) }) { "nothing shows $text" }
}

/** Types [text] into the shown field whose hint (or its text box's label) is [hint], as the user would. */
fun type(activity: Activity, hint: String, text: String) {
    val field = views(activity.window.decorView).filterIsInstance<EditText>().firstOrNull { it.isShown && it.hint?.toString() == hint }
    checkNotNull(field) { "no field shows $hint" }.apply { requestFocus(); setText(text) }
}

/** Swipes the shown page up by its height, as the user would to see what lies below. */
fun swipeUp(activity: Activity) {
    views(activity.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown && it.canScrollVertically(1) }
        .toList().forEach { it.scrollBy(0, it.height) }
}

/**
 * Touches the screen where [text] shows, scrolled into view, as a finger does: whatever lies on top at that point gets the
 * touch, so a view laid over the word takes it instead.
 */
fun touch(activity: Activity, text: String) {
    val shown = views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text?.toString() == text }
    checkNotNull(shown) { "nothing shows $text" }.apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }
    touch(shown)
}

private fun tap(view: View, text: String): Boolean = when {
    view.visibility != View.VISIBLE -> false
    view is TextView && view.text?.toString() == text -> {
        // A text view inside a Compose element has no clickable parent view: it gets the touch.
        generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: touch(view)
        true
    }
    view.isClickable && view.contentDescription?.toString() == text -> view.performClick()
    view is ViewRootForTest && tap(view.semanticsOwner.unmergedRootSemanticsNode, text) -> true
    view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
    else -> false
}

private fun tap(node: SemanticsNode, text: String): Boolean {
    if (node.shows(text) || node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true) {
        val click = generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) }
        if (click?.action?.invoke() == true) return true
    }
    return node.children.any { tap(it, text) }
}

/** Where the Compose text [text] lies in the window, also where it is scrolled out of sight. */
fun place(activity: Activity, text: String): androidx.compose.ui.geometry.Rect =
    views(activity.window.decorView).filterIsInstance<ViewRootForTest>().filter { it.view.isShown }.firstNotNullOf { find(it.semanticsOwner.unmergedRootSemanticsNode, text) }.place()

/** Where [this] lies in the window, also where it is scrolled out of sight. */
fun SemanticsNode.place() = androidx.compose.ui.geometry.Rect(positionInWindow, size.toSize())

private fun find(node: SemanticsNode, text: String): SemanticsNode? =
    node.takeIf { it.shows(text) } ?: node.children.firstNotNullOfOrNull { find(it, text) }

/** Whether [this] Compose element shows the text [text]. */
fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

private fun walk(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::walk)

/** The Compose elements that the activity shows, each with the view that holds it, in the order they are composed. */
fun nodes(activity: Activity): List<Pair<ViewRootForTest, SemanticsNode>> = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
    .flatMap { root -> walk(root.semanticsOwner.unmergedRootSemanticsNode).map { root to it } }.toList()

/** Touches the middle of [view], as a finger would. */
fun touch(view: View) {
    val at = IntArray(2).also(view::getLocationInWindow)
    touch(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f)
}

/** Touches the window of [root] at [x], [y], as a finger would: whatever lies on top there gets the touch. */
fun touch(root: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        MotionEvent.obtain(time, time, action, x, y, 0).also(root::dispatchTouchEvent).recycle()
}
