// Stand-in for discrete-scrollview's DiscreteScrollView (com.yarolegovich:discrete-scrollview),
// which the registry does not serve: a horizontal RecyclerView that snaps one item into the centre
// and reports the centred item and the scroll between two items.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlin.math.abs

class DiscreteScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    fun interface OnItemChangedListener {
        fun onCurrentItemChanged(viewHolder: ViewHolder?, adapterPosition: Int)
    }

    fun interface ScrollListener {
        fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: ViewHolder?, newCurrent: ViewHolder?)
    }

    private val manager = DiscreteScrollLayoutManager(context)
    private val itemChangedListeners = mutableListOf<OnItemChangedListener>()
    private val scrollListeners = mutableListOf<ScrollListener>()

    init {
        layoutManager = manager
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                manager.applyTransformation()
                val current = manager.currentPosition
                val centre = manager.centerChild() ?: return
                val width = centre.width.takeIf { it > 0 } ?: return
                val currentView = findViewHolderForAdapterPosition(current)?.itemView ?: return
                val offset = (currentView.left + currentView.right) / 2f - recyclerView.width / 2f
                val next = if (offset < 0) current + 1 else current - 1
                val fraction = (abs(offset) / width).coerceIn(0f, 1f)
                scrollListeners.forEach {
                    it.onScroll(fraction, current, next, findViewHolderForAdapterPosition(current), findViewHolderForAdapterPosition(next))
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyCurrentItem()
            }
        })
    }

    val currentItem: Int get() = manager.currentPosition

    private fun notifyCurrentItem() {
        val centre = manager.centerChild() ?: return
        val position = getChildAdapterPosition(centre)
        if (position == NO_POSITION) return
        manager.currentPosition = position
        val holder = findViewHolderForAdapterPosition(position)
        itemChangedListeners.forEach { it.onCurrentItemChanged(holder, position) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) notifyCurrentItem()
    }

    fun setOffscreenItems(items: Int) {
        manager.offscreenItems = items
        requestLayout()
    }

    fun setItemTransformer(transformer: DiscreteScrollItemTransformer) {
        manager.transformer = transformer
    }

    fun setItemTransitionTimeMillis(millis: Int) {
        // The snap animation keeps RecyclerView's own duration.
    }

    fun disableDefaultChangeAnimation() {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    fun addOnItemChangedListener(listener: OnItemChangedListener) {
        itemChangedListeners += listener
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners += listener
    }
}
