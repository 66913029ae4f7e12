/*
 * Internal callable that hands a toast message and its duration to the view model for display.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal class ShowToastAction(
    private val viewModel: FullScreenPlayerViewModel,
) : (String, Int) -> Unit {
    override fun invoke(message: String, duration: Int) {
        viewModel.showToast(message, duration)
    }
}
