/*
 * Draws the Clear text button for a top bar row as a rounded, padded, clickable box whose click
 * calls FiltersScreenClearSelection. It is enabled and drawn in the primary colour only while
 * filtersListItem.hasGroupSelection() is true. Otherwise clicks are ignored and the text is dimmed
 * to the disabled content alpha, so both the enabled state and the colour follow the same check.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.talnemex.smartphone.R

internal class FiltersTopBarAction(private val fragment: FiltersDialogFragment) {
    @Composable
    operator fun invoke(scope: RowScope) {
        with(fragment) {
            // Clip comes before clickable so the ripple stays inside the 8dp rounded shape, and
            // padding after clickable keeps the padded area part of the touch target.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        enabled = filtersListItem.hasGroupSelection(),
                        onClick = { FiltersScreenClearSelection() }
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(id = R.string.clear),
                    color = if (filtersListItem.hasGroupSelection()) {
                        MaterialTheme.colors.primary
                    } else {
                        MaterialTheme.colors.primary.copy(alpha = ContentAlpha.disabled)
                    },
                    style = MaterialTheme.typography.button
                )
            }
        }

    }
}
