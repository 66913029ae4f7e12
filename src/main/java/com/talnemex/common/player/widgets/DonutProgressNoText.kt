/*
 * A DonutProgress ring whose setText override ignores every value, so no text reaches the parent;
 * the two-argument constructor delegates with a zero style attribute.
 */
package com.talnemex.common.player.widgets

import android.content.Context
import android.util.AttributeSet

import com.github.lzyzsd.circleprogress.DonutProgress

class DonutProgressNoText : DonutProgress {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Text is never drawn
    override fun setText(text: String?) {
    }
}
