/*
 * Shows the parent screen's filter row only while isFiltersShown is true and a filterable view
 * model is attached. The view model's filters flow is collected as Compose state, so each new list
 * recomposes FiltersRow. The main filter tap opens a new FiltersDialogFragment seeded with the
 * current items. Quick-filter taps go to the view model, and reset asks it to apply clean filters.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.smartphone.composable.filters.FiltersRow
import com.talnemex.smartphone.util.view.showDialog

@Composable
internal fun FiltersDialogFragment.FilterDialogParent.setupFiltersContent() {
    if (isFiltersShown.value) {
        MdcTheme {
            filterableVM?.let { filterableVM ->
                val items by filterableVM.filters.collectAsState()
                // A null list draws nothing, so the row appears only after items arrive.
                items?.let { uiItems ->
                    FiltersRow(
                        items = uiItems,
                        onFilterClick = {
                            fragment.showDialog(
                                FiltersDialogFragment.newInstance(uiItems),
                                "filters_tag"
                            )
                        },
                        onQuickFilterClick = {
                            filterableVM.onQuickFilterClick(it)
                        },
                        selectionReset = {
                            filterableVM.applyCleanFilters()
                        }
                    )
                }
            }
        }
    }
}
