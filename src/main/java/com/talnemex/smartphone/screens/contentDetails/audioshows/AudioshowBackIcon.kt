/*
 * Compose pieces for the audioshow details screen: an empty slot composable and a back icon drawn
 * from the toolbar back vector in the medium-emphasis surface color.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.smartphone.R

// Empty slot content.
@Composable
fun AudioshowEmptyContent() {
}

@Composable
fun AudioshowBackIcon() {
    // A null contentDescription makes accessibility services treat the icon as decorative.
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_toolbar_back),
        contentDescription = null,
        tint = MaterialTheme.colors.onSurfaceMedium
    )
}
