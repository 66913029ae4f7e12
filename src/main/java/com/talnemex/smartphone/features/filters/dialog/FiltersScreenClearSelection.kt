/*
 * Replaces the fragment's filtersListItem with the result of clearSelection(false), which becomes
 * the current selection state.
 */
package com.talnemex.smartphone.features.filters.dialog

internal fun FiltersDialogFragment.FiltersScreenClearSelection() {
    filtersListItem = filtersListItem.clearSelection(false)
}
