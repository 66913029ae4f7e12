/*
 * Saves and clears recent search queries for Android search suggestions. The provider registers
 * under the app's package name, and save and clear write through a SearchRecentSuggestions helper
 * bound to that same authority and mode.
 */
package com.talnemex.common

import android.content.SearchRecentSuggestionsProvider
import android.provider.SearchRecentSuggestions

class TvSuggestionProvider : SearchRecentSuggestionsProvider() {

    init {
        // This mode must match the one used for suggestions below.
        setupSuggestions(authority, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
    }

    companion object {
        /**
         * Read on first companion access, so TvApplication.instance must already be set.
         */
        internal val authority: String = TvApplication.instance.packageName

        private val suggestions by lazy {
            SearchRecentSuggestions(
                TvApplication.instance,
                authority,
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
            )
        }

        fun save(query: String) {
            suggestions.saveRecentQuery(query, null)
        }

        fun clear() {
            suggestions.clearHistory()
        }
    }
}
