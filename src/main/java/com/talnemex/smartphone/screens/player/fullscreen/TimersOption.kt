package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.ControlsModeController

/** Handler for selecting timers option in controls menu. */
internal class TimersOption(
    private val controls: ControlsModeController
) : () -> Unit {
    /**
     * Delegates to the controller, and no timer is picked at this step.
     */
    override fun invoke() = controls.onTimersOptionSelected()
}
