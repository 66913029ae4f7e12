/*
 * Draws one PIN digit indicator: an oval in the unset colour fills the view, and a second oval in
 * the accent colour, scaled by percentFill, sits around its centre. setSet drives percentFill
 * between 0 and 1 through a ValueAnimator whose updates trigger a redraw. The filled dot therefore
 * grows when the digit is set and shrinks when it is cleared.
 */
package com.talnemex.smartphone.screens.personal.security.pin.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.talnemex.kotlin.extensions.view.color
import com.talnemex.kotlin.extensions.view.integer
import com.talnemex.smartphone.R
import com.talnemex.smartphone.util.view.colorAttr

class PinDigitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paintUnsetted = Paint().apply {
        color = context.color(R.color.on_surface_emphasis_medium)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val paintSetted = Paint().apply {
        color = colorAttr(context, R.attr.colorAccent)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private var isSet = false
    private var percentFill = 0f
    /**
     * Runs from 0 to 1 over the platform's short animation time; each frame stores the value in
     * percentFill and invalidates the view so onDraw uses it.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = context.integer(android.R.integer.config_shortAnimTime).toLong()
        addUpdateListener {
            (it.animatedValue as? Float)?.let {
                percentFill = it
                invalidate()
            }
        }
    }

    fun setSet(newIsSet: Boolean) {
        // A call with the current state does nothing, so a running animation is not restarted.
        if (isSet != newIsSet) {
            isSet = newIsSet
            animator.cancel()
            if (isSet) {
                percentFill = 0f
                animator.start()
            } else {
                // reverse plays from 1 back to 0, shrinking the dot toward the centre.
                percentFill = 1f
                animator.reverse()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) {
            return
        }
        val margin = 1.5f
        canvas.drawOval(margin, margin, w - margin, h - margin, paintUnsetted)
        // At 0 only the unset oval is drawn. For example, 0.5 on a 40x40 view gives a 20x20 oval
        // offset 10 on each side, then inset by the 1.5 margin.
        if (percentFill > 0f && percentFill <= 1f) {
            val width = percentFill * w
            val height = percentFill * h
            val margW = (w - width) / 2
            val margH = (h - height) / 2
            canvas.drawOval(
                margW + margin, margH + margin, width + margW - margin, height + margH - margin,
                paintSetted
            )
        }
    }

}
