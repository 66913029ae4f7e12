// Stand-in for discrete-scrollview's ScaleTransformer (com.yarolegovich:discrete-scrollview),
// which the registry does not serve: items shrink towards minScale as they leave the centre.
package com.yarolegovich.discretescrollview.transform

import android.view.View
import com.yarolegovich.discretescrollview.DiscreteScrollItemTransformer
import kotlin.math.abs

class ScaleTransformer private constructor(private val minScale: Float) : DiscreteScrollItemTransformer {

    override fun transformItem(item: View, position: Float) {
        val scale = 1f - (1f - minScale) * abs(position)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var minScale = 0.8f

        fun setMinScale(scale: Float) = apply { minScale = scale }

        fun build() = ScaleTransformer(minScale)
    }
}
