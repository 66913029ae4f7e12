/*
 * Draws the toolbar back arrow as a square that fills the row's height, tinted with the theme's
 * onSurface colour, and calls the fragment's onTryClose when tapped.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.talnemex.smartphone.R

@Composable
internal fun FiltersDialogFragment.FiltersScreenBackIcon() {
    // The modifier order matters: the outer 8dp padding insets the circle, clip and clickable make
    // that circle the touch and ripple area, and the inner 8dp padding shrinks the arrow inside
    // it.
    Image(
        imageVector = ImageVector.vectorResource(id = R.drawable.ic_toolbar_back),
        contentDescription = null,
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f, true)
            .padding(8.dp)
            .clip(CircleShape)
            .clickable { onTryClose() }
            .padding(8.dp),
        colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface)
    )
}
