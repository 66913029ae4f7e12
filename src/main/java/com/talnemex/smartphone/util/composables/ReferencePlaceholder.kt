package com.talnemex.smartphone.util.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

/**
 * Shows [placeholder] in a box that [content], laid out but not drawn, sizes.
 */
@Composable
fun ReferencePlaceholder(
    modifier: Modifier = Modifier,
    placeholder: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        Box(Modifier.alpha(0f)) { content() }
        placeholder()
    }
}
