// Stand-in for discrete-scrollview's layout manager (com.yarolegovich:discrete-scrollview), which
// the registry does not serve: a horizontal list that settles on one item at a time.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DiscreteScrollLayoutManager(context: Context) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    /** An adapter that implements this tells where the list starts. */
    interface InitialPositionProvider {
        val initialPosition: Int
    }

    internal var offscreenItems = 0
    internal var transformer: DiscreteScrollItemTransformer? = null

    /** The adapter position of the item nearest to the centre, or -1 when the list is empty. */
    var currentPosition = RecyclerView.NO_POSITION
        internal set

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        currentPosition = (newAdapter as? InitialPositionProvider)?.initialPosition ?: 0
        scrollToPosition(currentPosition)
    }

    override fun scrollToPosition(position: Int) {
        currentPosition = position
        super.scrollToPositionWithOffset(position, 0)
    }

    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int = offscreenItems * width

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        applyTransformation()
    }

    internal fun centerChild(): View? {
        val center = width / 2
        return (0 until childCount).mapNotNull { getChildAt(it) }
            .minByOrNull { Math.abs((getDecoratedLeft(it) + getDecoratedRight(it)) / 2 - center) }
    }

    internal fun applyTransformation() {
        val transformer = transformer ?: return
        val center = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            val size = child.width.takeIf { it > 0 } ?: continue
            transformer.transformItem(child, ((childCenter - center) / size).coerceIn(-1f, 1f))
        }
    }
}
