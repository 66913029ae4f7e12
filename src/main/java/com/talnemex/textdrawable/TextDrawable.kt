/*
 * Draws a text string centred over a filled shape, with an optional border in the text colour.
 * Callers get a Builder through builder(), optionally go through beginConfig() and endConfig() to
 * set size, colours, font size and weight, and finish with buildRound(), which makes the shape an
 * oval. The constructor copies the builder's settings into a TextDrawableState, which owns the
 * three paints and is also returned as this drawable's constant state. onDraw then paints the
 * background, the border and the text from that state, using the drawable's bounds wherever width
 * or height were left unset.
 */
package com.talnemex.textdrawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape

/**
 * A Drawable that draws text instead of Bitmap
 */
class TextDrawable private constructor(builder: Builder) : ShapeDrawable(builder.shape) {

    /**
     * Holds the paints and geometry copied from the builder; the same object is handed out as the
     * constant state.
     */
    private var state: TextDrawableState

    /**
     * First builder stage: either build an oval at once or call beginConfig() to set options
     * first.
     */
    interface IShapeBuilder {
        fun beginConfig(): IConfigBuilder
        fun buildRound(text: String, backgroundColor: Int): TextDrawable
    }

    /**
     * Setters can be called in any order and the last value wins; each returns the same builder,
     * and endConfig() goes back to the shape stage.
     */
    interface IConfigBuilder {
        fun width(width: Int): IConfigBuilder
        fun height(height: Int): IConfigBuilder
        fun textColor(textColor: Int): IConfigBuilder
        fun withBorder(borderThickness: Float): IConfigBuilder
        fun fontSize(fontSize: Float): IConfigBuilder
        fun bold(): IConfigBuilder
        fun endConfig(): IShapeBuilder
    }

    interface IBuilder {
    }

    /**
     * One mutable object implements every stage, so each stage method returns this. Values are
     * copied into TextDrawableState at construction, so later changes to the builder don't reach
     * drawables already built.
     */
    private class Builder : IConfigBuilder, IShapeBuilder, IBuilder {

        //shape properties
        var shape: RectShape = RectShape()
        /**
         * -1 means unset: onDraw then uses the bounds size, and as the intrinsic size it means no
         * intrinsic size.
         */
        var height: Int = -1
        var width: Int = -1
        var radius: Float = 0.toFloat()

        var text: String = ""
        var textColor: Int = Color.BLACK
        var font: Typeface = Typeface.create("sans-serif-light",
                Typeface.NORMAL)

        var backgroundColor: Int = 0
        var borderThickness: Float = 0.toFloat()
        /**
         * -1 means unset; since the check is fontSize >= 0, a size of 0 counts as specified.
         */
        var fontSize: Float = -1f
        var isBold: Boolean = false

        override fun width(width: Int): IConfigBuilder {
            this.width = width
            return this
        }

        override fun height(height: Int): IConfigBuilder {
            this.height = height
            return this
        }

        override fun textColor(textColor: Int): IConfigBuilder {
            this.textColor = textColor
            return this
        }

        override fun withBorder(borderThickness: Float): IConfigBuilder {
            this.borderThickness = borderThickness
            return this
        }

        override fun fontSize(fontSize: Float): IConfigBuilder {
            this.fontSize = fontSize
            return this
        }

        override fun bold(): IConfigBuilder {
            this.isBold = true
            return this
        }

        fun round(): IBuilder {
            this.shape = OvalShape()
            return this
        }

        /**
         * round() must run before build(), because the constructor passes builder.shape to
         * ShapeDrawable.
         */
        override fun buildRound(text: String, backgroundColor: Int): TextDrawable {
            round()
            return build(text, backgroundColor)
        }

        override fun beginConfig(): IConfigBuilder {
            return this
        }

        override fun endConfig(): IShapeBuilder {
            return this
        }

        fun build(text: String, backgroundColor: Int): TextDrawable {
            this.backgroundColor = backgroundColor
            this.text = text
            return TextDrawable(this)
        }
    }

    /**
     * Setting intrinsic size from -1 values leaves the drawable without an intrinsic size, so
     * layout sizes it.
     */
    init {
        state = TextDrawableState(builder)
        intrinsicHeight = builder.height
        intrinsicWidth = builder.width
    }

    /**
     * The fill uses state.backgroundPaint, not the paint passed in; only that paint's colour
     * filter is carried over to the border and the text.
     */
    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        shape.draw(canvas, state.backgroundPaint)

        val bounds = bounds
        if (state.borderPaint.strokeWidth > 0) {
            state.borderPaint.colorFilter = paint.colorFilter
            drawBorder(canvas)
        }
        val width = if (state.width < 0) bounds.width() else state.width
        val height = if (state.height < 0) bounds.height() else state.height

        state.run {
            textPaint.colorFilter = paint.colorFilter
            val fontSize = if (isTextSizeSpecified) textPaint.textSize else null
            // With no font size, the text is half the smaller side: 100x60 gives a text size of
            // 30.
            textPaint.textSize = fontSize ?: (Math.min(width, height).toFloat() / 2)
        }

        // Text bounds are measured relative to the baseline, so top is negative.
        val textBounds = Rect().also {
            state.textPaint.getTextBounds(state.text, 0, state.text.length, it)
        }
        // move textBounds to the top of 0,0 point keeping the exact center
        textBounds.offset(-textBounds.left, -textBounds.top)

        // After the offset, exactCenterY() is half the glyph height. Adding it to the middle puts
        // the glyphs' centre on the middle line: height 60 and glyph height 20 give a baseline at
        // 40. height / 2 is integer division. Horizontal centring comes from Align.CENTER at width
        // / 2f.
        canvas.drawText(state.text, width / 2f, height / 2 + textBounds.exactCenterY(), state.textPaint)
    }

    override fun getConstantState(): Drawable.ConstantState {
        return state
    }

    /**
     * Insetting by half the stroke keeps the whole stroke inside the rectangle: a stroke of 4 on
     * 0..100 draws at 2..98 and covers 0..100.
     */
    private fun drawBorder(canvas: Canvas) {
        val rect = RectF(bounds)
        rect.inset(state.borderPaint.strokeWidth / 2, state.borderPaint.strokeWidth / 2)

        state.shape.let {
            when (it) {
                is OvalShape -> {
                    canvas.drawOval(rect, state.borderPaint)
                }
                is RoundRectShape -> canvas.drawRoundRect(rect, state.radius, state.radius, state.borderPaint)
                else -> canvas.drawRect(rect, state.borderPaint)
            }
        }
    }

    /**
     * Records ShapeDrawable's constant state after mutating so the configuration and theme queries
     * below can delegate to it.
     */
    override fun mutate(): Drawable {
        return super.mutate().also {
            state.setShapeState(super.getConstantState())
        }
    }

    /**
     * The state of TextDrawable
     */
    private inner class TextDrawableState(builder: Builder) : Drawable.ConstantState() {
        /**
         * Null until mutate() runs, so changingConfigurations is 0 and canApplyTheme is false
         * until then.
         */
        private var shapeState: Drawable.ConstantState? = null

        val textPaint: Paint
        val borderPaint: Paint
        val backgroundPaint: Paint
        val width: Int
        val height: Int
        val text: String
        val radius: Float

        val isTextSizeSpecified: Boolean
        val shape: RectShape

        init {
            textPaint = Paint().apply {
                color = builder.textColor
                isAntiAlias = true
                isFakeBoldText = builder.isBold
                style = Paint.Style.FILL
                typeface = builder.font
                textSize = builder.fontSize
                textAlign = Paint.Align.CENTER
            }
            borderPaint = Paint().apply {
                color = builder.textColor
                style = Paint.Style.STROKE
                strokeWidth = builder.borderThickness
                isAntiAlias = true
            }
            backgroundPaint = Paint().apply {
                color = builder.backgroundColor
                style = Paint.Style.FILL
                isAntiAlias = true
            }

            this.height = builder.height
            this.width = builder.width
            this.text = builder.text
            radius = builder.radius
            shape = builder.shape
            // The builder uses -1 for an unset size, so this is false only while fontSize is
            // negative.
            isTextSizeSpecified = builder.fontSize >= 0
        }

        fun setShapeState(shapeState: Drawable.ConstantState?) {
            this.shapeState = shapeState
        }

        override fun newDrawable(): Drawable {
            return newDrawable(null)
        }

        /**
         * Returns this same drawable rather than a copy; resources and theme are ignored.
         */
        override fun newDrawable(resources: Resources?): Drawable {
            return this@TextDrawable
        }

        override fun newDrawable(resources: Resources?, theme: Resources.Theme?): Drawable {
            return this@TextDrawable
        }

        override fun getChangingConfigurations(): Int {
            return shapeState?.changingConfigurations ?: 0
        }

        override fun canApplyTheme(): Boolean {
            return shapeState?.canApplyTheme() ?: false
        }
    }

    companion object {
        /**
         * Gets a builder of [TextDrawable] instances
         *
         * @return a [IShapeBuilder] instance
         */
        fun builder(): IShapeBuilder {
            // Each call returns a fresh builder, so settings from one drawable never carry over
            // into the next.
            return Builder()
        }
    }
}
