/*
 * Base holder that keeps a ViewBinding, passes its root view to TypedViewHolder with an optional
 * click listener, and lets subclasses write binding { ... } to run a block on it.
 */
package com.talnemex.common.utils

import android.view.View
import androidx.viewbinding.ViewBinding
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId

abstract class ViewBindingViewHolder<V : ViewBinding, T : WithId>(
    protected val binding: V,
    listener: TransitedItemClickListener<in T>? = null
) : TypedViewHolder<T>(binding.root, listener) {

    /**
     * Wraps a plain item callback as a listener that ignores the listener's second argument.
     */
    constructor(binding: V, itemClick: ((T) -> Unit)?) : this(
        binding,
        itemClick?.let { callback -> TransitedItemClickListener<T> { item, _ -> callback(item) } }
    )

    protected operator fun V.invoke(block: V.() -> Unit) = block()

}
