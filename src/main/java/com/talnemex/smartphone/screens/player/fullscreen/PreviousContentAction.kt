/*
 * Callable with no arguments that tells the player controller to switch to the previous content
 * item.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.player.PlayerController

class PreviousContentAction(private val controller: PlayerController) : () -> Unit {
    override fun invoke() {
        controller.switchToPreviousContent()
    }
}
