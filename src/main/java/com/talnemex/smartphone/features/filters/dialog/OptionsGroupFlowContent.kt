/*
 * Lays out every option of a filter group as single-line chips in a full-width FlowRow that wraps
 * onto new lines, with 8 dp between chips on a line and crossAxisSpacing between lines. A chip
 * shows as selected when its option is in group.selectedOptions, and a tap only reports that
 * option through onOptionSelected, so the chip changes only once the caller supplies a new group.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.smartphone.composable.primitives.Chip

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AnimatedVisibilityScope.OptionsGroupFlowContent(
    crossAxisSpacing: Dp,
    group: CollectionFilter.OptionsGroup,
    onOptionSelected: (FilterOption) -> Unit,
) =
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(crossAxisSpacing),
    ) {
        // Chips follow the order of group.options, and each is labelled with the option's name.
        group.options.forEach { option ->
            Chip(
                selected = option in group.selectedOptions,
                onClicked = { onOptionSelected(option) },
            ) {
                Text(
                    text = option.name,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
            }
        }
    }
