/*
 * Backs a RecyclerView with a list of arbitrary objects and picks a registered holder type for
 * each item by its class and optional matcher. showItems snapshots the new list and dispatches
 * DiffUtil updates. getItemViewType resolves each item's HolderInfo, whose viewType
 * onCreateViewHolder maps back to a layout and holder factory. Class lookups walk the superclass
 * chain and are cached in typesByClass, which grows as new item subclasses appear. The layout
 * manager must be set before the adapter is attached, or attaching throws IllegalStateException.
 */
package com.talnemex.difflist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.utils.HeaderSpanSizeLookup

class DiffAdapter(holderInfos: List<HolderInfo<*>>) : RecyclerView.Adapter<TypedViewHolder<*>>() {

    companion object {
        /**
         * Builds a one-off factory with a Unit creation context, so holders registered here get no
         * real context.
         */
        fun create(build: DiffAdapterFactory.Builder<Unit>.() -> Unit): DiffAdapter {
            return DiffAdapterFactory<Unit>(build = build).createAdapter(Unit)
        }
    }

    /**
     * One registered item type with its creation context already bound into create; viewType links
     * getItemViewType to onCreateViewHolder.
     */
    class HolderInfo<T>(val create: (View) -> TypedViewHolder<*>,
                        @LayoutRes val layoutRes: Int,
                        val viewType: Int,
                        val fullWidth: Boolean,
                        val itemClass: Class<T>,
                        private val genericFieldMatcher: ((T) -> Boolean)?) {
        /**
         * Check that generic field match. Return true only if
         * the generic field matcher exists and accepts provided [item].
         * Return false if no matcher is set.
         * @param item to check
         * @return true if item match getter value
         */
        fun isMatchGenericField(item: Any) = genericFieldMatcher?.invoke(item as T) ?: false
    }

    private var items: List<Any> = emptyList()

    //Use last for the same class
    private val typesRegistry = holderInfos.associateBy { it.viewType }
    /**
     * Mutable so getItemHolderInfo can add entries for subclasses; each list keeps registration
     * order, which decides matcher priority.
     */
    private val typesByClass = holderInfos.groupBy { it.itemClass }.toMutableMap()

    fun showItems(newItems: List<Any>, diffFactory: ((List<Any>, List<Any>) -> DiffUtil.Callback)? = null) {
        val oldItems = items
        // The same instance is skipped only when it cannot be mutated; a mutable list passed again
        // may have changed in place since its copy was stored.
        if (oldItems !== newItems || newItems is MutableIterable<*>) {
            items = newItems.toList()
            // A custom factory receives the caller's list, while the default callback receives the
            // stored copy.
            val callback = diffFactory?.invoke(oldItems, newItems) ?: DiffCallback(oldItems, items)
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemHolderInfo(position)?.viewType ?: -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager ?: error("set layout manager before adapter")
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = HeaderSpanSizeLookup(manager, adapter = this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<*> {
        // Throws NullPointerException for -1, the type getItemViewType returns for positions past
        // the end of the list.
        val holderInfo = typesRegistry[viewType]!!
        return LayoutInflater.from(parent.context)
            .inflate(holderInfo.layoutRes, parent, false)
            .let { holderInfo.create(it) }
    }

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int) {
        holder.castAndBind(items[position])
    }

    override fun onViewRecycled(holder: TypedViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    override fun getItemCount(): Int = items.size

    fun isFullWidth(position: Int): Boolean = getItemHolderInfo(position)?.fullWidth == true

    private fun getItemHolderInfo(position: Int): HolderInfo<*>? {
        val item = items.getOrNull(position) ?: return null
        val info = getItemHolderInfoRecursive(item, item.javaClass)
        // Register new type for future search if some element of this type exists in the list
        if (typesByClass[item.javaClass] == null) {
            // Example: with only Base registered, the first Sub item walks Sub and then Base. Sub
            // is then mapped to Base's whole list, so later lookups skip the walk and still apply
            // its matchers.
            typesByClass[item.javaClass] = typesByClass[info.itemClass] ?: listOf(info)
        }
        return info
    }

    private fun getItemHolderInfoRecursive(item: Any, clazz: Class<*>?): HolderInfo<*> {
        var currentClass : Class<*>? = clazz
        while (currentClass != null) {
            typesByClass[currentClass]?.let {
                when {
                    // With several entries, the first whose matcher accepts the item wins, else
                    // the last registered; only superclasses are walked, so entries keyed by an
                    // interface are never found.
                    it.size > 1 -> it.firstOrNull { it.isMatchGenericField(item) }
                            ?: it.lastOrNull()
                    else -> it.firstOrNull()
                }?.let { return it }
            }
            currentClass = currentClass.superclass
        }
        // Reached when no class up to Object is registered.
        throw classNotSupported(item)
    }

    private fun classNotSupported(obj: Any): Throwable =
        IllegalArgumentException("Class not supported: ${obj::class.java.name}")
}
