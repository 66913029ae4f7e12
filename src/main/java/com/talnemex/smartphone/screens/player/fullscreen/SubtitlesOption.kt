package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.ControlsModeController

/** Handler for selecting subtitles option in controls menu. */
internal class SubtitlesOption(
    private val controls: ControlsModeController
) : () -> Unit {
    /**
     * Forwards the menu tap to the controller, and keeps no state here.
     */
    override fun invoke() = controls.onSubtitlesOptionSelected()
}
