/*
 * Use case that passes suggestion parameters straight to the search repository and returns the
 * resulting suggestion items, with no filtering or caching of its own.
 */
package com.talnemex.common.content.search.cases

import com.talnemex.common.content.search.SearchRepository
import com.talnemex.common.content.search.SuggestionItem
import com.talnemex.common.content.search.SuggestionsParams
import toothpick.InjectConstructor

@InjectConstructor
class GetSuggestions(
    private val searchRepository: SearchRepository
) {

    suspend operator fun invoke(params: SuggestionsParams): List<SuggestionItem> {
        return searchRepository.getSuggestions(params)
    }
}
