/*
 * ItemTouchHelper callback that allows horizontal swipes only after setSwipeAllowed(true) and
 * reports the swiped item's id. Dragging is disabled. Movement flags are recomputed for each
 * gesture, so a toggle takes effect on the next swipe.
 */
package com.talnemex.smartphone.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeItemTouchHelper(
    private val onSwiped: (id: String) -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * Starts false, so no row can be swiped until it is enabled.
     */
    private var swipeAllowed = false

    fun setSwipeAllowed(allowed: Boolean) {
        swipeAllowed = allowed
    }

    /**
     * Drag flags of 0 disable moving, and START or END accepts a swipe in either horizontal
     * direction.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int =
        makeMovementFlags(0, if (swipeAllowed) ItemTouchHelper.START or ItemTouchHelper.END else 0)

    /**
     * Holders that are not SelectableViewHolder, or have a null item, are ignored.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as? SelectableViewHolder<*>)?.item?.id?.let(onSwiped)
    }

    /**
     * Returning false refuses every reorder.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false
}
