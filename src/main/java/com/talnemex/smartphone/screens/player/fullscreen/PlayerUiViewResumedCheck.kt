/*
 * Reports whether the lifecycle state held in the given state is at least RESUMED, reading it on
 * every call.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle

import kotlin.jvm.functions.Function0

internal class PlayerUiViewResumedCheck(
    private val lifecycleStateDelegate: MutableState<Lifecycle.State>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // RESUMED is the highest lifecycle state, so STARTED or any lower state gives false.
        return lifecycleStateDelegate.value.isAtLeast(Lifecycle.State.RESUMED)
    }
}
