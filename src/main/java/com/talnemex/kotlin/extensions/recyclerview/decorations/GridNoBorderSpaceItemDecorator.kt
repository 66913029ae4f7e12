/*
 * Grid decoration that spaces cells only between spans, leaving the outer side edges at 0, and
 * adds spaceSize after every item along the scroll axis. setTo attaches it, and the list must use
 * a GridLayoutManager.
 */
package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View

import androidx.annotation.Dimension
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridNoBorderSpaceItemDecorator(
        private val spaceSize: Int
) : RecyclerView.ItemDecoration() {
    companion object {
        fun setTo(
                recyclerView: RecyclerView,
                @Dimension spaceSize: Int
        ) = recyclerView.addItemDecoration(GridNoBorderSpaceItemDecorator(spaceSize))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup.run {
            val spanSize = getSpanSize(position)
            val spanIndex = getSpanIndex(position, layoutManager.spanCount)
            // With space 30 and 3 spans, this gives (before, after) of (0, 20), (10, 10) and (20,
            // 0). The edges stay 0, the gaps are 30, and every cell shrinks by 20.
            val spaceLeft = spaceSize * spanIndex / layoutManager.spanCount
            val spaceRight = spaceSize - (spanIndex + spanSize) * spaceSize / layoutManager.spanCount
            if (layoutManager.orientation == GridLayoutManager.VERTICAL) {
                outRect.top = 0
                outRect.bottom = spaceSize
                outRect.left = spaceLeft
                outRect.right = spaceRight
            }
            else {
                // Horizontal grids stack spans top to bottom, so the cross-axis split moves to top
                // and bottom and the trailing space moves to the right.
                outRect.top = spaceLeft
                outRect.bottom = spaceRight
                outRect.left = 0
                outRect.right = spaceSize
            }
        }
    }
}
