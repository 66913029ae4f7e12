/*
 * Dialog state pairing an alert's button layout with an optional title and message.
 */
package com.talnemex.smartphone.screens.common

data class AlertDialogUiState(
    val type: AlertDialogType,
    val title: AlertDialogContentType? = null,
    val message: AlertDialogContentType? = null,
) : DialogUiState()
