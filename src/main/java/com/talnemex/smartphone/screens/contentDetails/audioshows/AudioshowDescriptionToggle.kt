/*
 * Inverts the shared collapsed flag on each call. Because it is Compose state, composables reading
 * it recompose.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.runtime.MutableState

internal class AudioshowDescriptionToggle(
    private val descriptionCollapsed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { descriptionCollapsed.value = !descriptionCollapsed.value }
}
