/*
 * Holds a composable lambda that draws the warning-circle drawable filling its bounds, tinted with
 * the theme's error color. It ignores its String argument and sets no content description.
 */
package com.talnemex.common.features.products

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.talnemex.common.R

internal val subscriptionItemErrorIcon: (@Composable (String) -> Unit) = {
    Icon(
        painter = painterResource(R.drawable.ic_warning_circle),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        tint = MaterialTheme.colors.error
    )
}
