/*
 * Extensions that attach scroll, scroll-state and adapter-insert listeners to a RecyclerView and
 * turn off change animations. The end-reached and visible-items listeners go through
 * RecyclerViewScrollWrapper, so they fire only when the first visible position, visible child
 * count or item count changes. Each call adds a new listener and returns no handle for removing
 * it.
 */
package com.talnemex.kotlin.extensions.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Adds OnScrollListener to track end of List
 *
 * @param linesCountBeforeEnd lines count before end of list
 * @param onEndReached callback to be called when end is reached
 */
fun RecyclerView.addOnEndReachedListener(linesCountBeforeEnd: Int = 2, onEndReached: () -> Unit) {
    addOnScrollListener(
            RecyclerViewScrollWrapper(
                    object : RecyclerViewScrollWrapper.OnScrollListener {
                        override fun onScroll(spanCount: Int, itemCount: Int, position: Int, childCount: Int) {
                            // Counts rows left past the visible window, rounded down. With 100
                            // items, first position 80, 12 visible and 3 spans, this gives 8 / 3 =
                            // 2 rows, which meets the default of 2 and fires. It fires again on
                            // each reported change inside that range.
                            if ((itemCount - position - childCount) / spanCount <= linesCountBeforeEnd) {
                                onEndReached()
                            }
                        }
                    }
            )
    )
}

fun RecyclerView.addScrollStateChangeListener(listener: (state: Int) -> Unit) {
    addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    listener(newState)
                }
            }
    )
}

fun RecyclerView.addVisibleItemsPositionsListener(listener: (first: Int, last: Int) -> Unit) {
    addOnScrollListener(
            RecyclerViewScrollWrapper(
                    object : RecyclerViewScrollWrapper.OnScrollListener {
                        override fun onScroll(spanCount: Int, itemCount: Int, position: Int, childCount: Int) {
                            // Passes the first visible adapter position and the visible child
                            // count that the wrapper reports.
                            listener(position, childCount)
                        }
                    }))
}

fun RecyclerView.disableDefaultChangeAnimation() {
    itemAnimator?.run {
        // Only SimpleItemAnimator exposes supportsChangeAnimations, so a null animator or any
        // other type is left unchanged.
        if (this is SimpleItemAnimator) {
            supportsChangeAnimations = false
        }
    }
}

fun RecyclerView.addOnScrollListener(listener: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            listener()
        }
    })
}

fun RecyclerView.registerHoldingStartPositionAdapterObserver() {
    // The observer is registered on the adapter set at call time. With no adapter, nothing is
    // registered.
    adapter?.apply {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                (layoutManager as? LinearLayoutManager)?.let { manager ->
                    if (manager.findFirstCompletelyVisibleItemPosition() == 0 && positionStart == 0) {
                        scrollToPosition(0)
                    }
                }
            }
        })
    }
}
