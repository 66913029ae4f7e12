package com.talnemex.smartphone.util.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * An empty view, which uses [attachBottomContentPadding] to set its height.
 * When the bottom content padding changes, its height is changed as well.
 */
class BottomMarginSpacer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    init {
        attachBottomContentPadding {
            lastHeight = it
            updateSize()
        }
    }

    /**
     * Any params passed in are rewritten to the spacer's own size before being applied.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        updateSize(params)
    }

    private var lastHeight: Int = 0

    /**
     * With no layout params yet, nothing changes; the stored height applies once params are set.
     */
    private fun updateSize(params: ViewGroup.LayoutParams? = layoutParams) {
        params?.apply {
            width = 1
            // A zero padding still gives a 1 px height.
            height = lastHeight.takeIf { it > 0 } ?: 1
            super.setLayoutParams(this)
        }
    }

    override fun draw(canvas: Canvas) {
        // Nothing to render
    }
}
