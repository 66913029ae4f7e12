/*
 * Hands each player overlay state to the activity's player content destinations watcher and
 * returns nothing.
 */
package com.talnemex.smartphone.screens.main

import com.talnemex.smartphone.screens.player.PlayerOverlayState

class OnPostCreatePlayerOverlayLambda(
    private val activity: MainActivity
) {
    suspend operator fun invoke(overlayState: PlayerOverlayState) {
        activity.playerContentDestinationsWatcher.onPlayerOverlayStateChanged(overlayState)
    }
}
