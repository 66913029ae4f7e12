/*
 * Turns a fragment and one options group into an option-click callback. Each call replaces the
 * fragment's filtersListItem with the result of onGroupOptionClick for that group and the clicked
 * option.
 */
package com.talnemex.smartphone.features.filters.dialog

import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter

internal class GroupOptionClickHandler(
    private val fragment: FiltersDialogFragment,
    private val group: CollectionFilter.OptionsGroup
) : (FilterOption) -> Unit {
    override fun invoke(option: FilterOption) {
        with(fragment) {
            filtersListItem = filtersListItem.onGroupOptionClick(group, option)
        }
    }
}
