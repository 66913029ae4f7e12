/*
 * Decoration for a GridLayoutManager list that divides a fixed space around each item so every
 * column keeps an equal width. setTo attaches it, and holders whose class is in noSpaceHolders get
 * no offsets.
 */
package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View

import androidx.annotation.Dimension
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.KClass

/**
 * Decorator for Grid Layout Manager. It adds space between items.
 */
data class GridDividerItemDecoration(
        private val spaceSize: Int,
        private val noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
) : RecyclerView.ItemDecoration() {
    companion object {
        fun setTo(
                recyclerView: RecyclerView,
                @Dimension spaceSize: Int,
                noHorizontalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet()
        ) = recyclerView.addItemDecoration(GridDividerItemDecoration(spaceSize, noHorizontalSpaceHolders))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildViewHolder(view)::class in noSpaceHolders)
            return

        val position = parent.getChildAdapterPosition(view)
        // Requires a GridLayoutManager, because any other manager throws ClassCastException here.
        val layoutManager = parent.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup.run {
            val spanSize = getSpanSize(position)
            val spanIndex = getSpanIndex(position, layoutManager.spanCount)

            // Half the space goes above and half below, so adjacent rows are spaceSize apart while
            // the first and last rows get only half.
            outRect.top = spaceSize / 2
            outRect.bottom = spaceSize / 2

            // With space 30 and 3 spans, the columns get (left, right) of (30, 10), (20, 20) and
            // (10, 30). Edges and gaps are each 30, and every column gives up 40.
            outRect.left = spaceSize - spaceSize * spanIndex / layoutManager.spanCount
            outRect.right = spaceSize * (spanIndex + spanSize) / layoutManager.spanCount
        }
    }
}
