/*
 * Shrinks the text so it fits the space inside the view's compound padding, searching sizes
 * between a 20-pixel floor and the last size asked for through setTextSize. onMeasure records the
 * available width and height. Changes to text, line limits or view size then rerun the search
 * through FindBestSizeHelper and apply the result in pixels. Until the first measure the space is
 * zero and every adjustment is skipped.
 */
package com.talnemex.widgets

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

class AutoResizeTextView(context: Context, set: AttributeSet) : FontableTextView(context, set) {

    /**
     * Set after the superclass constructor has run, so it starts at the size in pixels already in
     * effect, and each later setTextSize replaces it.
     */
    private var maxTextSize = textSize

    private var minTextSize = 20F

    private var availableSpaceRect: RectF? = null
    private var sizeFinder: FindBestSizeHelper? = null

    /**
     * Overridden setters can run from the superclass constructor before this block, while
     * sizeFinder is still null, which is why each of them checks it.
     */
    init {
        init()
    }


    fun init() {
        availableSpaceRect = RectF()
        sizeFinder = FindBestSizeHelper(paint, lineSpacingMultiplier, lineSpacingExtra, maxLines)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        if (sizeFinder != null) {
            adjustTextSize()
        }
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        sizeFinder?.apply {
            this.maxLines = maxlines
            reAdjust()
        }
    }

    override fun setSingleLine() {
        super.setSingleLine()
        if (sizeFinder != null) {
            sizeFinder!!.maxLines = 1
            reAdjust()
        }
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        sizeFinder?.apply {
            maxLines = if (singleLine) 1 else Int.MAX_VALUE
            reAdjust()
        }
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        if (sizeFinder != null) {
            sizeFinder!!.maxLines = lines
            reAdjust()
        }
    }

    // TextView's setTextSize(size) comes here with COMPLEX_UNIT_SP.
    override fun setTextSize(unit: Int, size: Float) {
        if (sizeFinder != null) {
            // Stored as the upper bound rather than applied directly: 16 sp at a display scale of
            // 2 gives 32 px, and the search then picks at most 32.
            maxTextSize = TypedValue.applyDimension(unit, size, resources.displayMetrics)
            adjustTextSize()
        } else {
            super.setTextSize(unit, size)
        }
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        // The new spacing only takes effect at the next adjustment; no search runs here.
        sizeFinder?.apply {
            spacingMultiplier = mult
            spacingAdd = add
        }
    }

    private fun reAdjust() {
        adjustTextSize()
    }

    private fun adjustTextSize() {
        // The rect stays zero until onMeasure, so before the first measure no size is applied, not
        // even the one just requested.
        if (availableSpaceRect!!.bottom <= 0 || availableSpaceRect!!.right <= 0) {
            return
        }
        val best = findBestTextSize()
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        if (sizeFinder != null) {
            reAdjust()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Mode 0 is UNSPECIFIED, which is treated as no limit on that axis.
        val width = if (widthMode != 0) {
            MeasureSpec.getSize(widthMeasureSpec).toFloat()
        } else {
            Float.POSITIVE_INFINITY
        }

        val height = if (heightMode != 0) {
            MeasureSpec.getSize(heightMeasureSpec).toFloat()
        } else {
            Float.POSITIVE_INFINITY
        }

        // An exact width of 300 with compound padding of 10 on each side leaves 280.
        availableSpaceRect!!.right = width - compoundPaddingLeft.toFloat() - compoundPaddingRight.toFloat()
        availableSpaceRect!!.bottom = height - compoundPaddingTop.toFloat() - compoundPaddingBottom.toFloat()
    }

    private fun findBestTextSize(): Float {
        // Both bounds are truncated to whole pixels. The search runs on the transformed text,
        // since that is what gets drawn.
        return sizeFinder!!.findBestTextSize(
            minTextSize.toInt(),
            maxTextSize.toInt(),
            availableSpaceRect!!,
            transformationMethod
                ?.getTransformation(text, this)
                ?: text
        ).toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // onMeasure only records the space; this is where the search reruns once the measured size
        // actually changes.
        if (sizeFinder != null && (w != oldw || h != oldh)) {
            reAdjust()
        }
    }
}
