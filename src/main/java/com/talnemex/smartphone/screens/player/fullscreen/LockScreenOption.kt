package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.ControlsModeController

/** Handler for selecting lock screen option in controls menu. */
internal class LockScreenOption(
    private val controls: ControlsModeController
) : () -> Unit {
    /**
     * Only notifies the controls mode controller and never touches the view model.
     */
    override fun invoke() = controls.onLockScreenOptionSelected()
}
