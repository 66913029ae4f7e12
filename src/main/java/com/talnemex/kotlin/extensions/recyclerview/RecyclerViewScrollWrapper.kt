/*
 * Turns RecyclerView scroll events into a callback that carries span count, item count, first
 * visible adapter position and visible child count. It caches the last reported triple and skips
 * any event where none of the three changed, so scrolling inside the same item window does not
 * notify again.
 */
package com.talnemex.kotlin.extensions.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScrollWrapper(private val callback: OnScrollListener) : RecyclerView.OnScrollListener() {
    interface OnScrollListener {
        fun onScroll(spanCount: Int, itemCount: Int, position: Int, childCount: Int)
    }

    private var lastFirstVisibleIndex = 0
    private var lastVisibleCount = 0
    private var lastTotalCount = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val manager = recyclerView.layoutManager ?: return

        val totalItemCount = manager.itemCount
        val visibleItemCount = manager.childCount
        // Adapter position of the first attached child. With no children, the event is dropped and
        // the cache stays unchanged.
        val firstVisibleItem = manager.getChildAt(0)?.let {
            manager.getPosition(it)
        } ?: return

        if (visibleItemCount == lastVisibleCount
                && firstVisibleItem == lastFirstVisibleIndex
                && totalItemCount == lastTotalCount) {
            return
        } else {
            lastVisibleCount = visibleItemCount
            lastFirstVisibleIndex = firstVisibleItem
            lastTotalCount = totalItemCount
        }

        // Managers other than GridLayoutManager are reported as one span.
        callback.onScroll(
                (manager as? GridLayoutManager)?.spanCount ?: 1,
                totalItemCount,
                firstVisibleItem,
                visibleItemCount
        )
    }
}
