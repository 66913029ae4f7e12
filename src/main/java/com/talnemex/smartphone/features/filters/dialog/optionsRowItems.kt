/*
 * Adds one lazy-list item per option of the group, each a selectable chip, between two 16 dp
 * spacer items that inset the first and last chips. Selection state is read from
 * group.selectedOptions, and taps are only passed on to onOptionSelected.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.smartphone.composable.primitives.Chip

fun LazyListScope.optionsRowItems(
    group: CollectionFilter.OptionsGroup,
    onOptionSelected: (FilterOption) -> Unit,
) {
    item {
        Spacer(Modifier.width(16.dp))
    }
    // Each option's value is its item key, so values must be unique within the group.
    items(
        items = group.options,
        key = { it.value }
    ) {
        Chip(
            selected = it in group.selectedOptions,
            onClicked = {
                onOptionSelected(it)
            },
        ) {
            Text(
                text = it.value,
                maxLines = 1,
                style = MaterialTheme.typography.body2,
            )
        }
    }
    item {
        Spacer(Modifier.width(16.dp))
    }
}
