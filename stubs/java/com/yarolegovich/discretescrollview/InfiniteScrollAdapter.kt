// Stand-in for discrete-scrollview's InfiniteScrollAdapter (com.yarolegovich:discrete-scrollview),
// which the registry does not serve: shows the wrapped items over and over, starting in the middle.
package com.yarolegovich.discretescrollview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * With two or more wrapped items, reports Int.MAX_VALUE positions, starts at Int.MAX_VALUE / 2 and
 * binds position p to wrapped item floorMod(p - Int.MAX_VALUE / 2, count), so the items repeat
 * endlessly.
 */
class InfiniteScrollAdapter<T : RecyclerView.ViewHolder>(private val wrapped: RecyclerView.Adapter<T>) :
    RecyclerView.Adapter<T>(), DiscreteScrollLayoutManager.InitialPositionProvider {

    init {
        wrapped.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    private val isInfinite get() = wrapped.itemCount > 1

    private fun realPosition(position: Int): Int {
        val count = wrapped.itemCount
        return if (isInfinite) Math.floorMod(position - Int.MAX_VALUE / 2, count) else position
    }

    override val initialPosition: Int get() = if (isInfinite) Int.MAX_VALUE / 2 else 0

    override fun getItemCount() = if (isInfinite) Int.MAX_VALUE else wrapped.itemCount

    override fun getItemViewType(position: Int) = wrapped.getItemViewType(realPosition(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: T, position: Int) = wrapped.onBindViewHolder(holder, realPosition(position))

    override fun onViewRecycled(holder: T) = wrapped.onViewRecycled(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = wrapped.onAttachedToRecyclerView(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = wrapped.onDetachedFromRecyclerView(recyclerView)
}
