/*
 * Shows one search suggestion in a list row. The row holds the suggestion text with a history icon
 * when the item is local and a plain search icon otherwise. Clicks go to the callback passed to
 * the base holder.
 */
package com.talnemex.smartphone.screens.search

import com.talnemex.common.content.search.SuggestionItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemSuggestionBinding

class SuggestionViewHolder(
    binding: ItemSuggestionBinding,
    onItemClick: (SuggestionItem) -> Unit,
) : ViewBindingViewHolder<ItemSuggestionBinding, SuggestionItem>(binding, onItemClick) {

    override fun bind(item: SuggestionItem) = with(binding) {
        suggestion.text = item.value
        suggestionIcon.setImageResource(
            if (item.isLocal) R.drawable.ic_search_history else R.drawable.ic_search
        )
    }
}
