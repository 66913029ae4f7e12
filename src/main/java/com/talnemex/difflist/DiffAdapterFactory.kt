/*
 * Collects item type registrations through a builder DSL and turns them into DiffAdapter instances
 * bound to a creation context the caller supplies. The build block runs once, in the constructor,
 * and its list is copied, so every createAdapter call reuses the same registrations in the same
 * order. Each registration becomes a RawHolderInfo whose holder factory takes the context;
 * createAdapter closes each one over a single context to produce the adapter's HolderInfo list.
 */
package com.talnemex.difflist

import android.view.View
import androidx.annotation.LayoutRes

/**
 * Factory used for adapter creation with provided creation context
 */
class DiffAdapterFactory<AdapterCreationContext>(defaultMaxRecycledViewCount: Int? = null, build: Builder<AdapterCreationContext>.() -> Unit) {

    class Builder<AdapterCreationContext>(val defaultMaxRecycledViewCount: Int? = null) {
        /**
         * Order matters: the index becomes the viewType, and DiffAdapter keeps this order inside
         * each class group, so earlier entries are tried first.
         */
        internal val typesRegistry = ArrayList<RawHolderInfo<AdapterCreationContext, *>>()

        /**
         * Register item type by class
         */
        fun <T : Any> register(clazz: Class<T>,
                               @LayoutRes layoutRes: Int,
                               maxRecycledViewsCount: Int?,
                               fullWidth: Boolean,
                               createHolder: (AdapterCreationContext, View) -> TypedViewHolder<out T>,
                               genericFieldMatcher: ((T) -> Boolean)?) {
            // viewType is the list size before adding, so types run 0, 1, 2 in registration order
            // and are unique within one builder.
            typesRegistry.add(RawHolderInfo(
                createHolder,
                layoutRes,
                typesRegistry.size,
                fullWidth,
                maxRecycledViewsCount,
                clazz,
                genericFieldMatcher))
        }

        /**
         * The shorter forms that the screens call: a holder that needs only the inflated view,
         * named arguments, and the item class given as a type argument.
         */
        fun <T : Any> register(clazz: Class<T>,
                               @LayoutRes layoutRes: Int,
                               maxRecycledViewsCount: Int?,
                               fullWidth: Boolean,
                               createHolder: (View) -> TypedViewHolder<out T>,
                               genericFieldMatcher: ((T) -> Boolean)?) =
            register(clazz, layoutRes, maxRecycledViewsCount, fullWidth, { _, view -> createHolder(view) }, genericFieldMatcher)

        /**
         * Defaults: not full width, no matcher, and the builder's defaultMaxRecycledViewCount.
         */
        fun <T : Any> register(type: Class<T>,
                               @LayoutRes layoutRes: Int,
                               isFullWidth: Boolean = false,
                               itemFilter: ((T) -> Boolean)? = null,
                               onCreate: (View) -> TypedViewHolder<out T>) =
            register(type, layoutRes, defaultMaxRecycledViewCount, isFullWidth, onCreate, itemFilter)

        /**
         * Registers no matcher, so if its class has several entries this one is picked only as the
         * fallback, when it is the last registered.
         */
        inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                              maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
                                              fullWidth: Boolean = false,
                                              noinline viewHolderFactory: (View) -> TypedViewHolder<out T>) =
            register(T::class.java, layoutRes, maxRecycledViewsCount, fullWidth, viewHolderFactory, null)

        /**
         * Same, for holders that also need the creation context.
         */
        inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                              maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
                                              fullWidth: Boolean = false,
                                              noinline viewHolderFactory: (AdapterCreationContext, View) -> TypedViewHolder<out T>) =
            register(T::class.java, layoutRes, maxRecycledViewsCount, fullWidth, viewHolderFactory, null)

        /**
         * Takes no width or count options: not full width, with the builder's default count.
         */
        inline fun <reified T : Any, VH : TypedViewHolder<out T>> register(@LayoutRes layoutRes: Int,
                                                                           noinline viewHolderFactory: (View) -> VH) =
            register(T::class.java, layoutRes, defaultMaxRecycledViewCount, false, viewHolderFactory, null)
    }

    /**
     * Runs build on a fresh builder during construction; toList detaches the result from the
     * builder.
     */
    private val holders: List<RawHolderInfo<AdapterCreationContext, *>> = Builder<AdapterCreationContext>(defaultMaxRecycledViewCount).also(build).typesRegistry.toList()

    /**
     * Each call yields a new adapter with its own typesByClass cache.
     */
    fun createAdapter(context: AdapterCreationContext): DiffAdapter = DiffAdapter(holders.map { it.toHolderInfo(context) })

    /**
     * Keeps the holder factory open on the creation context until toHolderInfo supplies it.
     */
    data class RawHolderInfo<AdapterCreationContext, T>(
        val create: (AdapterCreationContext, View) -> TypedViewHolder<*>,
        @LayoutRes private val layoutRes: Int,
        private val viewType: Int,
        private val fullWidth: Boolean,
        private val maxRecycledViewsCount: Int?,
        private val itemClass: Class<T>,
        private val genericFieldMatcher: ((T) -> Boolean)?
    ) {
        // Binds the context once per adapter, so every holder that adapter creates receives the
        // same context.
        fun toHolderInfo(context: AdapterCreationContext) = DiffAdapter.HolderInfo(
            { view -> create(context, view) },
            layoutRes,
            viewType,
            fullWidth, itemClass,
            genericFieldMatcher
        )
    }
}
