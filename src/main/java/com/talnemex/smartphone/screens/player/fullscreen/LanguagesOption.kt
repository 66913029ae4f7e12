package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.ControlsModeController

/** Handler for selecting languages option in controls menu. */
internal class LanguagesOption(
    private val controls: ControlsModeController
) : () -> Unit {
    /**
     * Delegates to the controller, and no language is chosen at this point.
     */
    override fun invoke() = controls.onLanguagesOptionSelected()
}
