/*
 * Makes each position the adapter reports as full width span every column of the grid, and every
 * other position take one column.
 */
package com.talnemex.difflist.utils

import androidx.recyclerview.widget.GridLayoutManager

import com.talnemex.difflist.DiffAdapter

class HeaderSpanSizeLookup(private val layoutManager: GridLayoutManager, private val adapter: DiffAdapter) : GridLayoutManager.SpanSizeLookup() {

    init {
        isSpanIndexCacheEnabled = true
    }

    override fun getSpanSize(position: Int): Int = if (adapter.isFullWidth(position)) layoutManager.spanCount else 1

    companion object
}
