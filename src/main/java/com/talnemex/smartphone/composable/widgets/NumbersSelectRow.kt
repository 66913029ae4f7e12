package com.talnemex.smartphone.composable.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talnemex.smartphone.composable.primitives.Chip
import androidx.compose.ui.unit.dp

/**
 * A row of numbered chips, such as season numbers. [selectedNumber] and the value handed to
 * [onClick] are positions in [numbers], not the numbers themselves.
 */
@Composable
fun NumbersSelectRow(
    numbers: List<Int>,
    selectedNumber: Int,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        itemsIndexed(numbers) { index, number ->
            Chip(selected = index == selectedNumber, onClicked = { onClick(index) }) {
                Text(text = number.toString())
            }
        }
    }
}
