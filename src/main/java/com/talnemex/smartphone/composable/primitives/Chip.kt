/*
 * Draws a pill-shaped, flat toggle button whose background and content colors change with the
 * selected flag, and hands the click callback and content straight to ButtonM3.
 */
package com.talnemex.smartphone.composable.primitives

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talnemex.common.widgets.ButtonM3

@Composable
fun Chip(selected: Boolean, modifier: Modifier = Modifier, onClicked: () -> Unit, content: @Composable () -> Unit) {
    val modifierExtended: Modifier = modifier.padding(0.dp)
    // Both the resting and pressed elevation are zero, so the chip never casts a shadow, even
    // while pressed.
    val elevation = ButtonDefaults.elevation(0.dp, 0.dp)
    // A selected chip gets the primary color at 20% alpha, while an unselected one uses the fully
    // opaque surface color.
    val backgroundColor = if (selected) {
        MaterialTheme.colors.primary.copy(alpha = 0.2f)
    } else {
        MaterialTheme.colors.surface.copy(alpha = 1f)
    }
    val textColor = if (selected) {
        MaterialTheme.colors.primary
    } else {
        MaterialTheme.colors.onSurface.copy(alpha = 0.8f)
    }
    // The colors are passed by position, so the first is the background and the second is the
    // content color.
    val colors = ButtonDefaults.buttonColors(backgroundColor, textColor)
    ButtonM3(
        onClick = onClicked,
        modifier = modifierExtended,
        elevation = elevation,
        colors = colors,
        shape = CircleShape,
        content = {
            content()
        },
    )
}
