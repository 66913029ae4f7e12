/*
 * Use case that returns the full list of collection filters by delegating directly to the injected
 * search repository.
 */
package com.talnemex.common.content.search.cases

import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.search.SearchRepository
import toothpick.InjectConstructor

@InjectConstructor
class GetAllFilters(
    private val searchRepository: SearchRepository
) {
    suspend operator fun invoke(): List<CollectionFilter> {
        return searchRepository.getFiltersGroup()
    }
}
