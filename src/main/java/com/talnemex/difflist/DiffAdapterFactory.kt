package com.talnemex.difflist

import android.view.View
import androidx.annotation.LayoutRes

/**
 * Factory used for adapter creation with provided creation context
 */
class DiffAdapterFactory<AdapterCreationContext>(defaultMaxRecycledViewCount: Int? = null, build: Builder<AdapterCreationContext>.() -> Unit) {

    class Builder<AdapterCreationContext>(val defaultMaxRecycledViewCount: Int? = null) {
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
            // viewType is the registration index, so types are unique and numbered from 0 in
            // order.
            typesRegistry.add(RawHolderInfo(
                createHolder,
                layoutRes,
                typesRegistry.size,
                fullWidth,
                maxRecycledViewsCount,
                clazz,
                genericFieldMatcher))
        }

        /** Register item type by class, with a holder made from the view alone */
        fun <T : Any> register(clazz: Class<T>,
                               @LayoutRes layoutRes: Int,
                               maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
                               fullWidth: Boolean = false,
                               creator: (View) -> TypedViewHolder<out T>,
                               genericFieldMatcher: ((T) -> Boolean)? = null) =
            register(clazz, layoutRes, maxRecycledViewsCount, fullWidth, { _, view -> creator(view) }, genericFieldMatcher)

        fun <T : Any> register(type: Class<T>, @LayoutRes layoutRes: Int, onCreate: (View) -> TypedViewHolder<out T>, isFullWidth: Boolean = false) =
            register(type, layoutRes, defaultMaxRecycledViewCount, isFullWidth, creator = onCreate)

        fun <T : Any> register(clazz: Class<T>, @LayoutRes layoutId: Int, viewHolderFactory: (View) -> TypedViewHolder<out T>) =
            register(clazz, layoutId, defaultMaxRecycledViewCount, false, creator = viewHolderFactory)

        /** Register item type T */
        inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                              maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
                                              fullWidth: Boolean = false,
                                              noinline createHolder: (View) -> TypedViewHolder<out T>) =
            register(T::class.java, layoutRes, maxRecycledViewsCount, fullWidth, creator = createHolder)

        /** Register item type T, with a holder made from the adapter's creation context and the view */
        @JvmName("registerInContext")
        inline fun <reified T : Any> register(@LayoutRes layoutRes: Int,
                                              maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
                                              fullWidth: Boolean = false,
                                              noinline createHolder: (AdapterCreationContext, View) -> TypedViewHolder<out T>) =
            register(T::class.java, layoutRes, maxRecycledViewsCount, fullWidth, createHolder, null)

        /** Register item type T with its holder type H */
        inline fun <reified T : Any, H : TypedViewHolder<out T>> register(@LayoutRes layoutRes: Int, noinline createHolder: (View) -> H) =
            register(T::class.java, layoutRes, defaultMaxRecycledViewCount, false, creator = createHolder)
    }

    /**
     * The build block runs once. Every adapter from this factory shares this snapshot of
     * registrations.
     */
    private val holders: List<RawHolderInfo<AdapterCreationContext, *>> = Builder<AdapterCreationContext>(defaultMaxRecycledViewCount).also(build).typesRegistry.toList()

    /**
     * Each adapter gets holder creators bound to its own context.
     */
    fun createAdapter(context: AdapterCreationContext): DiffAdapter = DiffAdapter(holders.map { it.toHolderInfo(context) })

    data class RawHolderInfo<AdapterCreationContext, T>(
        val create: (AdapterCreationContext, View) -> TypedViewHolder<*>,
        @LayoutRes private val layoutRes: Int,
        private val viewType: Int,
        private val fullWidth: Boolean,
        private val maxRecycledViewsCount: Int?,
        private val itemClass: Class<T>,
        private val genericFieldMatcher: ((T) -> Boolean)?
    ) {
        // maxRecycledViewsCount is not carried into HolderInfo.
        fun toHolderInfo(context: AdapterCreationContext) = DiffAdapter.HolderInfo(
            { view -> create(context, view) },
            layoutRes,
            viewType,
            fullWidth, itemClass,
            genericFieldMatcher
        )
    }
}
