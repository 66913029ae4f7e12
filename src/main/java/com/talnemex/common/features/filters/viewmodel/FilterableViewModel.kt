package com.talnemex.common.features.filters.viewmodel

import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.utils.MayOfflineOrLoading
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

// applyCleanFilters - remove any existed filter selections
// applyFiltersItem - applying some previously selected and stored items
// onQuickFilterClick - processing one filter type specific.
interface FilterableViewModel {
    val filters: MutableStateFlow<CollectionFiltersItem?>

    var intermediateFilters: CollectionFiltersItem?

    //Drop any prior selected filters
    fun applyCleanFilters(clearFirst: Boolean = true, clearSecond: Boolean = true) {
        // clearFirst and clearSecond go straight to clearSelection. While filters is null, it
        // stays null.
        filters.value = filters.value?.clearSelection(clearFirst, clearSecond)
        // Each method here resets intermediateFilters after changing filters, so a pending
        // selection built on the old value is dropped.
        intermediateFilters = null
    }

    //Apply previous filters collection
    fun applyFiltersItem(newFiltersItem: CollectionFiltersItem) {
        filters.value = newFiltersItem
        intermediateFilters = null
    }

    // Process quick filter click.
    fun onQuickFilterClick(newFilter: CollectionFilter.Quick) {
        filters.value = filters.value?.onQuickFilterClick(newFilter.id)
        intermediateFilters = null
    }

    fun applyGroupFilter(group: CollectionFilter.OptionsGroup, options: Set<FilterOption>) {
        filters.value = filters.value?.applyGroupOption(group, options)
        intermediateFilters = null
    }

    /**
     * Counts results for a flow of candidate filters, with offline and loading states wrapped in
     * MayOfflineOrLoading.
     */
    fun previewFilterResultCount(filtersFlow: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int?>?>
}
