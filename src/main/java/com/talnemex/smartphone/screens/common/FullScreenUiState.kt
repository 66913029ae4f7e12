/*
 * Describes a full-screen dialog: its composable content, plus an optional dismiss callback and
 * background colour.
 */
package com.talnemex.smartphone.screens.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class FullScreenUiState(
    val onDismiss: (() -> Unit)?,
    val backgroundColor: Color?,
    val content: @Composable () -> Unit,
) : DialogUiState()
