/*
 * Wraps a fragment and one options group as a no-argument callback that clears that group's
 * selection on the fragment's filter list.
 */
package com.talnemex.smartphone.features.filters.dialog

import com.talnemex.common.content.filters.items.CollectionFilter

internal class ClearGroupSelectionAction(
    private val fragment: FiltersDialogFragment,
    private val group: CollectionFilter.OptionsGroup
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            filtersListItem = filtersListItem.clearSelectionOnGroup(group)
        }
    }
}
