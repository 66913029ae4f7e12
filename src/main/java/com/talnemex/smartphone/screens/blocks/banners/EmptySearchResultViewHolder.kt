/*
 * Shows the not-found message for an empty search, and picks the text by whether the result names
 * a collection.
 */
package com.talnemex.smartphone.screens.blocks.banners

import com.talnemex.common.R
import com.talnemex.common.content.search.EmptySearchResult
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemEmptySearchResultBinding

class EmptySearchResultViewHolder(binding: ItemEmptySearchResultBinding) :
    ViewBindingViewHolder<ItemEmptySearchResultBinding, EmptySearchResult>(binding) {

    override fun bind(item: EmptySearchResult) {
        // A null collectionTitle gives the plain prompt; otherwise the title is the format
        // argument of the longer string.
        binding.desc.text = when (item.collectionTitle) {
            null -> resources.getString(R.string.not_found_specify_your_request)
            else -> resources.getString(R.string.not_found_specify_your_request_or_choose, item.collectionTitle)
        }
    }
}
