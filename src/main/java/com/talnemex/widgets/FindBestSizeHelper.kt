/*
 * Tests whether text at a given pixel size fits a rectangle and passes that test to
 * binarySearchByAnswer, which picks a size between the two bounds. A private copy of the paint is
 * resized for each trial, so the view's own paint never changes. Later changes to the view's paint
 * are not seen here.
 */
package com.talnemex.widgets

import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.talnemex.libcommonutils.algorithms.binarySearchByAnswer

class FindBestSizeHelper(
    paint: TextPaint,
    var spacingMultiplier: Float,
    var spacingAdd: Float,
    var maxLines: Int
) {

    private val paint = TextPaint().apply { set(paint) }

    private val textRect = RectF()

    fun findBestTextSize(minSize: Int, maxSize: Int, availableSpace: RectF, text: CharSequence): Int {
        return binarySearchByAnswer(minSize, maxSize) { compareTextSizeWithLayout(it, availableSpace, text) }
    }

    /**
     * Returns -1 when the text fits and 1 when it does not.
     */
    private fun compareTextSizeWithLayout(textSize: Int, availableSpace: RectF, text: CharSequence): Int {
        paint.textSize = textSize.toFloat()
        if (maxLines == 1) {
            textRect.bottom = paint.fontSpacing
            textRect.right = paint.measureText(text, 0, text.length)
        } else {
            val layout = StaticLayout(text, paint, availableSpace.right.toInt(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true)
            textRect.bottom = layout.height.toFloat()
            // With too many lines the size is judged too large.
            textRect.right = if (layout.lineCount <= maxLines) {
                val lineMax = (0 until layout.lineCount).map { layout.getLineMax(it) }.maxOrNull()
                // Text with no lines falls back to the full available width.
                lineMax ?: availableSpace.right
            } else {
                return 1
            }
        }
        textRect.offsetTo(0f, 0f)
        // Both rects sit at the origin, so only width and height are compared, with edges
        // inclusive: in a 280-wide space, a 300-wide line gives 1 and a 270-wide line gives -1.
        return if (availableSpace.contains(textRect)) -1 else 1
    }

    companion object
}
