/*
 * A view holder whose bind ignores the item, only passing its optional click callback on to
 * TypedViewHolder.
 */
package com.talnemex.difflist.utils

import android.view.View

import com.talnemex.difflist.TypedViewHolder

class StubViewHolder<T : Any>(
        itemView: View,
        onItemClick: ((T) -> (Unit))? = null
) : TypedViewHolder<T>(itemView, onItemClick) {

    override fun bind(item: T) {}
}
