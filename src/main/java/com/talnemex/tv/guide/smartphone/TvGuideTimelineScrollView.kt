/*
 * Horizontal scroller for the timeline that reports offsets measured from the start edge only
 * while a finger is down, and ignores flings. onTouchEvent tracks the touch and onScrollChanged
 * forwards offsets only during it, so scrolls started by smoothScrollToOffset are not echoed back
 * to the listener. In right-to-left layouts offsets are mirrored against the child's width, so
 * callers always count from the start. Padding of half the view width on each side lets both ends
 * of the content reach the middle of the view.
 */
package com.talnemex.tv.guide.smartphone

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.setSomePaddings

class TvGuideTimelineScrollView : HorizontalScrollView {

    private var touched = false
    private var scrollOffsetListener: (Int) -> Unit = {}
    private var scrollIdleListener: (Boolean) -> Unit = {}
    private var timelinePadding = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        runOnceWhenGlobalLayoutChanged {
            // Runs after layout because width is still 0 in the constructor.
            timelinePadding = width / 2
            setSomePaddings(start = timelinePadding, end = timelinePadding)
        }
    }

    private val fullWidth: Int
        get() {
            // Width of the single scroll child, or 0 before one exists. Example in RTL: fullWidth
            // 2000 and scroll x 500 is reported as 1500.
            return getChildAt(0)?.width ?: 0
        }

    /**
     * Sets listener to listen for scroll events.
     * Do not notify this listener when we scroll programmatically
     */
    fun setOnScrollOffsetChangedByUserListener(listener: (Int) -> Unit) {
        scrollOffsetListener = listener
    }

    fun setOnScrollStateIdleListener(listener: (Boolean) -> Unit) {
        scrollIdleListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Notify scroll listener only if scroll changed by user touch
        if (touched) {
            scrollOffsetListener(if (isRtl) fullWidth - l else l)
        }
    }

    fun smoothScrollToOffset(offset: Int) {
        // Mirrors the offset the same way as onScrollChanged, so both directions use one
        // coordinate system.
        smoothScrollTo(if (isRtl) fullWidth - offset else offset, 0)
    }

    /**
     * Without momentum, movement stops when the finger lifts, the same moment touched is cleared
     * and idle is reported.
     */
    override fun fling(velocityX: Int) {
        // Flinging is disabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touched = true
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            touched = false
        }
        // Fires on every touch event, moves included, so the listener can get the same value many
        // times; true means no finger is down.
        scrollIdleListener(!touched)
        return super.onTouchEvent(ev)
    }
}
