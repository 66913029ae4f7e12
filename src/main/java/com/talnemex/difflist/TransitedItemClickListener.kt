package com.talnemex.difflist

import android.view.View

/**
 * transitedViews comes from the holder's getTransitedViewList and is empty by default.
 */
fun interface TransitedItemClickListener<T> {
    fun onClick(item: T, transitedViews: List<View>) // Be careful as views can be recycled
}
