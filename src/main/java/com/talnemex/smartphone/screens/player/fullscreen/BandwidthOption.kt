package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.ControlsModeController

/** Handler for selecting bandwidth option in controls menu. */
internal class BandwidthOption(
    private val controls: ControlsModeController
) : () -> Unit {
    /**
     * Opens the bandwidth choice through the controller and selects no bandwidth itself.
     */
    override fun invoke() = controls.onBandwidthOptionSelected()
}
