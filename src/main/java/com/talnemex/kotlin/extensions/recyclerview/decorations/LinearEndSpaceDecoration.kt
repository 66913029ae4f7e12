/*
 * Adds spaceSize after each item of a LinearLayoutManager list: below items in vertical lists, and
 * on the end side in horizontal ones, mirrored for right-to-left. The constructor is private, so
 * setTo is the only way to attach it. Holders whose class is in noSpaceHolders get no offsets.
 */
package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View

import androidx.annotation.Dimension
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setSomePaddings

import kotlin.reflect.KClass

class LinearEndSpaceDecoration private constructor(
        @Dimension private val spaceSize: Int,
        private val noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
) : RecyclerView.ItemDecoration() {
    companion object {
        fun setTo(
                recyclerView: RecyclerView,
                @Dimension spaceSize: Int,
                noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>,
                skipPaddings: Boolean = false
        ) {
            // The padding check reads the layout manager present now, so it must be set before
            // calling setTo. Otherwise the padding is left as is.
            recyclerView.addItemDecoration(LinearEndSpaceDecoration(spaceSize, noSpaceHolders))
            // Horizontal lists: reduce end padding by the space the decoration already adds
            if (!skipPaddings &&
                    recyclerView.layoutManager is LinearLayoutManager &&
                    (recyclerView.layoutManager as LinearLayoutManager).orientation == RecyclerView.HORIZONTAL) {
                recyclerView.setSomePaddings(
                        end = Math.max(ViewCompat.getPaddingEnd(recyclerView) - spaceSize, 0)
                )
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildViewHolder(view)::class in noSpaceHolders)
            return

        (parent.layoutManager as LinearLayoutManager).let {
            // Only one of bottom and right is non-zero, chosen by orientation.
            val bottom = if (it.orientation == RecyclerView.VERTICAL) spaceSize else 0
            val right = if (it.orientation == RecyclerView.HORIZONTAL) spaceSize else 0
            // In right-to-left layouts the end side is the left, so the horizontal space moves to
            // outRect.left.
            if (parent.isRtl) {
                outRect.set(right, 0, 0, bottom)
            } else {
                outRect.set(0, 0, right, bottom)
            }
        }
    }
}
