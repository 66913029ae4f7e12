/*
 * Sealed parent of dialog states such as the alert and bottom-sheet ones.
 */
package com.talnemex.smartphone.screens.common

sealed class DialogUiState
