/*
 * Dialog state for a bottom sheet: composable content plus an optional dismiss callback.
 */
package com.talnemex.smartphone.screens.common

import androidx.compose.runtime.Composable

data class BottomSheetUiState(
    val onDismiss: (() -> Unit)?,
    val content: @Composable () -> Unit,
) : DialogUiState()
