/*
 * Inverts the given collapsed flag on each call, the same as the description toggle, so both can
 * drive one state.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.runtime.MutableState

internal class AudioshowTitleDescriptionToggle(
    private val descriptionCollapsed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { descriptionCollapsed.value = !descriptionCollapsed.value }
}
