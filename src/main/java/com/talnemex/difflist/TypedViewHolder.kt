/*
 * Base view holder that records the item it was last bound to. When a listener is given, it sends
 * row clicks to that listener along with the bound item and the views from getTransitedViewList.
 */
package com.talnemex.difflist

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class TypedViewHolder<T : Any>(itemView: View, private val transitedItemClickListener: TransitedItemClickListener<in T>?) : RecyclerView.ViewHolder(itemView) {
    /**
     * The plain lambda form ignores the transited views.
     */
    constructor(itemView: View, itemClick: ((T) -> Unit)?) : this(itemView, itemClick?.let { listener -> TransitedItemClickListener<T> { item, _ -> listener(item) } })
    constructor(itemView: View) : this(itemView, null as TransitedItemClickListener<T>?)


    var item: T? = null
        private set

    init {
        if (transitedItemClickListener != null) {
            itemView.setOnClickListener { onClick() }
        }
    }

    protected val resources: Resources
        get() = itemView.resources

    protected val context: Context
        get() = itemView.context

    open fun onClick() {
        // Before the first bind, item is null, so clicks do nothing.
        item?.also { item ->
            transitedItemClickListener?.onClick(item, getTransitedViewList())
        }
    }

    open fun getTransitedViewList(): List<View> = emptyList()

    fun castAndBind(item: Any) {
        // T is erased, so this cast checks nothing; a wrong item type fails only inside the
        // subclass's bind.
        @Suppress("UNCHECKED_CAST")
        item as T
        this.item = item
        bind(item)
    }

    protected abstract fun bind(item: T)

    @CallSuper
    open fun unbind() { }
}
