/*
 * Hosts collection filters in a list row as a ComposeView. Binding ignores the item's fields and
 * hands the root view to the supplied callback, so the callback alone decides what the row shows.
 */
package com.talnemex.smartphone.screens.singleCollection

import androidx.compose.ui.platform.ComposeView
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ComposeViewWrapContentBinding

class FiltersComposeViewHolder(
    binding: ComposeViewWrapContentBinding,
    private val onBinding: (ComposeView) -> Unit
) : ViewBindingViewHolder<ComposeViewWrapContentBinding, CollectionFiltersItem>(binding) {

    override fun bind(item: CollectionFiltersItem) {
        onBinding(binding.root)
    }
}
