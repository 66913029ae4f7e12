/*
 * Extension members for View visibility, padding, the soft keyboard, layout callbacks and window
 * insets. Keyboard calls and inset requests are deferred through post, a global layout listener or
 * an attach listener, so they run when the view can act on them. Each one-shot listener removes
 * itself before doing its work. doOnApplyWindowInsets takes a snapshot of the padding at call time
 * and relies on requestApplyInsetsWhenAttached to start the first dispatch.
 */
package com.talnemex.kotlin.extensions.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.shape.MaterialShapeDrawable

/**
 * Sets this view's visibility to [View.VISIBLE], if [value] is `true`, [View.GONE] otherwise.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // The getter reports false for both INVISIBLE and GONE, so an INVISIBLE view reads as not
        // visible.
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * Sets this view's visibility to [View.INVISIBLE], if [value] is `true`, [View.VISIBLE] otherwise.
 */
fun View.setInvisible(value: Boolean) {
    visibility = if (value) View.INVISIBLE else View.VISIBLE
}

/**
 * Each default reads the current padding, so only the named arguments change. Start and end are
 * relative, so they follow the layout direction.
 */
fun View.setSomePaddings(
    start: Int = ViewCompat.getPaddingStart(this),
    top: Int = paddingTop,
    end: Int = ViewCompat.getPaddingEnd(this),
    bottom: Int = paddingBottom
) {
    ViewCompat.setPaddingRelative(this, start, top, end, bottom)
}

fun View.showKeyboard() {
    // The posted block runs after the current message, so focus and the keyboard request happen
    // once pending work such as attaching the view has finished.
    post {
        // This is a lambda, not a value, so the check is made again in the delayed runnable after
        // the view's state may have changed.
        val isAccessible = { visibility == View.VISIBLE && isEnabled }
        if (isAccessible()) {
            requestFocus()
            if (this is EditText) {
                // Places the cursor at the end of the existing text.
                setSelection(length())
            }
        }

        val ensureKeyboardIsShowing = Runnable {
            if (isAccessible()) {
                // findFocus returns this view or the focused descendant, so the keyboard targets
                // whatever actually holds focus.
                context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                    (it as InputMethodManager).showSoftInput(findFocus(), 0)
                }
            }
        }
        // Repeat the request after a short delay
        postDelayed(ensureKeyboardIsShowing, 300)
    }
}

fun View.hideKeyboard() {
    post {
        context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
            val manager = it as InputMethodManager
            // Hiding needs a window token; a detached view has none, so nothing happens.
            windowToken?.let { token -> manager.hideSoftInputFromWindow(token, 0) }
        }
    }
}

/**
 * Adds a [ViewTreeObserver.OnGlobalLayoutListener] to this view, which removes itself immediately so
 * that the [task] will only execute once.
 */
fun View.runOnceWhenGlobalLayoutChanged(task: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before the task runs, so a layout triggered by the task
                // cannot call it a second time.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                task()
            }
        }
    )
}

val View.isRtl: Boolean
    get() = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

/**
 * The search climbs from the direct parent upward. Each findViewById covers that ancestor's whole
 * subtree, so the nearest ancestor's match wins and siblings are found first. Returns null after
 * the root.
 */
fun View.findViewByIdInParents(@IdRes viewId: Int): View? {
    var actualView: View? = null
    var actualParent = parent as? ViewGroup
    while (actualParent != null && actualView == null) {
        actualView = actualParent.findViewById(viewId)
        actualParent = actualParent.parent as? ViewGroup
    }
    return actualView
}

fun View.setBackgroundColorStateList(@ColorRes colorStateListRes: Int) {
    // Replaces any existing background; the fill uses a color state list, so the color follows
    // state changes such as pressed or disabled.
    background = MaterialShapeDrawable()
        .apply {
            fillColor = ContextCompat.getColorStateList(context, colorStateListRes)
        }
}

fun View.doOnApplyWindowInsets(listener: (view: View, insets: WindowInsetsCompat, initialPadding: Rect) -> Unit) {
    // Create a snapshot of the view's padding state
    val initialPadding = Rect(
        ViewCompat.getPaddingStart(this), paddingTop,
        ViewCompat.getPaddingEnd(this), paddingBottom
    )

    // Each dispatch gets a fresh copy of the snapshot, so the listener can mutate it and can add
    // insets to the original padding without building up on padding from earlier calls.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        listener(v, insets, Rect(initialPadding))
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
    requestApplyInsetsWhenAttached()
}

fun View.requestApplyInsetsWhenAttached() {
    // Inset dispatch reaches only attached views, so a detached view defers the request to its
    // first attachment.
    if (ViewCompat.isAttachedToWindow(this)) {
        ViewCompat.requestApplyInsets(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself, so the request happens only on the first
                // attachment.
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}
