/*
 * Builds the filter bar from a CollectionFiltersItem and forwards each chip's tap to the matching
 * callback. It keeps no state, so selections change only when the caller updates items.
 */
package com.talnemex.smartphone.composable.filters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.composable.primitives.Chip

/**
 * One scrolling row: the chip that opens the filters dialog, a chip that clears every selection
 * while something is selected, then the quick filters.
 */
@Composable
fun FiltersRow(
    items: CollectionFiltersItem,
    onFilterClick: () -> Unit,
    onQuickFilterClick: (CollectionFilter.Quick) -> Unit,
    selectionReset: () -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) {
        // The dialog chip shows only when group filters exist, and it looks selected while any
        // group filter is selected.
        if (items.hasGroupFilters()) {
            item(key = "filters") {
                FilterChip(stringResource(R.string.filters), items.hasGroupSelection(), onFilterClick)
            }
        }
        // The clear chip is never drawn as selected.
        if (items.hasSelection()) {
            item(key = "clear") {
                FilterChip(stringResource(R.string.clear), false, selectionReset)
            }
        }
        // Keys keep chips matched to their filters across recompositions. Every key in the row
        // must be unique, so quick filter ids must differ from each other and from "filters" and
        // "clear".
        items(items = items.quickFilters, key = { it.id }) { filter ->
            FilterChip(filter.name, filter.isSelected) { onQuickFilterClick(filter) }
        }
    }
}

@Composable
private fun FilterChip(text: String, selected: Boolean, onClicked: () -> Unit) =
    Chip(selected = selected, onClicked = onClicked) {
        // Limited to one line, so a long name is cut rather than making the chip taller.
        Text(text = text, maxLines = 1, style = MaterialTheme.typography.body2)
    }
