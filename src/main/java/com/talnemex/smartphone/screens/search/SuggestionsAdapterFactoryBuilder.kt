/*
 * Registers the suggestions list's two row types, suggestion and top match, on an adapter factory
 * builder. It is passed as a function that takes the builder. Each view holder gets a tap callback
 * that acts on the fragment. A suggestion tap fills the search view, and a top-match tap
 * navigates.
 */
package com.talnemex.smartphone.screens.search

import com.talnemex.common.content.search.SuggestionItem
import com.talnemex.common.content.search.TopMatchItem
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemSuggestionBinding
import com.talnemex.smartphone.databinding.ItemTopMatchBinding

internal class SuggestionsAdapterFactoryBuilder(
    private val searchFragment: SearchFragment
) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) {
        builder.register(
            SuggestionItem::class.java,
            R.layout.item_suggestion,
            builder.defaultMaxRecycledViewCount,
            false,
            { view ->
                SuggestionViewHolder(ItemSuggestionBinding.bind(view)) {
                    // The true flag submits the query as well as showing it, so tapping a
                    // suggestion starts a search with its value.
                    searchFragment.binding.search.setQuery(it.value, true)
                }
            },
            null
        )
        builder.register(
            TopMatchItem::class.java,
            R.layout.item_top_match,
            builder.defaultMaxRecycledViewCount,
            false,
            { view ->
                TopMatchViewHolder(ItemTopMatchBinding.bind(view)) {
                    // A top match without a deep link does nothing when tapped.
                    it.deepLink?.let(searchFragment.router::navigate)
                }
            },
            null
        )
    }
}
