/*
 * Creates a fresh state on each call, starting collapsed (true). It must be remembered to survive
 * recomposition.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DescriptionCollapsedStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
