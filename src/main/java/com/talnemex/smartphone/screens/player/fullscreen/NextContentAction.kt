/*
 * A no-argument callable that asks the player controller to switch to the next content.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.player.PlayerController

class NextContentAction(private val controller: PlayerController) : () -> Unit {
    override fun invoke() {
        controller.switchToNextContent()
    }
}
