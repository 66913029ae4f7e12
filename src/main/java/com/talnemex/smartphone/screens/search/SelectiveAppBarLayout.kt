/*
 * Provides an app bar that lets mostly horizontal drags pass to its children instead of starting a
 * vertical app bar drag. The layout supplies its own behavior. That behavior records a pointer and
 * its start point on each down event. On each move it measures the offset from that point and
 * declines to intercept once the drag is mostly horizontal beyond the touch slop. Every other case
 * goes to the standard behavior.
 */
package com.talnemex.smartphone.screens.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class SelectiveAppBarLayout : AppBarLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> {
        // A new behavior is created on every call, so touch-tracking fields are never shared
        // between returned instances.
        return SelectiveBehavior()
    }

    companion object

    class SelectiveBehavior : AppBarLayout.Behavior {
        constructor() : super()
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        private var touchSlop: Int = -1
        private var initialTouchX: Int = 0
        private var initialTouchY: Int = 0
        private var scrollPointerId: Int = -1

        override fun onInterceptTouchEvent(
            parent: CoordinatorLayout,
            child: AppBarLayout,
            e: MotionEvent
        ): Boolean {
            // -1 marks the slop as unread. It is taken from the parent's context on the first
            // event because the no-arg constructor has no context.
            if (touchSlop < 0) {
                touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
            }

            return when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    val index = e.findPointerIndex(scrollPointerId)
                    // The tracked pointer is absent from this event, so findPointerIndex returned
                    // -1 and interception is declined.
                    if (index < 0) {
                        false
                    } else {
                        // Adding 0.5 before truncating rounds non-negative coordinates to the
                        // nearest pixel, the same way the start point was stored.
                        val x = (e.getX(index) + 0.5f).toInt()
                        val y = (e.getY(index) + 0.5f).toInt()
                        val dx = x - initialTouchX
                        val dy = y - initialTouchY
                        if (horizontalScrollInProgress(dx, dy)) {
                            false
                        } else {
                            super.onInterceptTouchEvent(parent, child, e)
                        }
                    }
                }

                MotionEvent.ACTION_DOWN -> {
                    scrollPointerId = e.getPointerId(0)
                    initialTouchX = (e.x + 0.5f).toInt()
                    initialTouchY = (e.y + 0.5f).toInt()
                    super.onInterceptTouchEvent(parent, child, e)
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    val actionIndex = e.actionIndex
                    // A newly pressed finger becomes the tracked pointer and resets the start
                    // point, so later moves are measured from where it landed.
                    scrollPointerId = e.getPointerId(actionIndex)
                    initialTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                    initialTouchY = (e.getY(actionIndex) + 0.5f).toInt()
                    super.onInterceptTouchEvent(parent, child, e)
                }

                else -> {
                    super.onInterceptTouchEvent(parent, child, e)
                }
            }
        }

        // Mostly horizontal drags beyond the touch slop are left to the children.
        private fun horizontalScrollInProgress(dx: Int, dy: Int): Boolean {
            // With a slop of 8, dx 20 and dy 15 counts as horizontal, but dx 20 and dy 25, or dx 6
            // and dy 0, does not.
            return abs(dx) > touchSlop && abs(dx) >= abs(dy)
        }
    }
}
