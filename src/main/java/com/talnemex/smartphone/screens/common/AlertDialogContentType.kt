package com.talnemex.smartphone.screens.common

/**
 * The title or message of an AlertDialogUiState: plain text, or Compose content of its own.
 */
sealed class AlertDialogContentType {
    data class Text(val text: String) : AlertDialogContentType()

    data class Composable(val content: @androidx.compose.runtime.Composable () -> Unit) : AlertDialogContentType()
}
