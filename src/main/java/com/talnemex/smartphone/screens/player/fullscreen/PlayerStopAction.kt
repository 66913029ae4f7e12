/*
 * Collects profile-change events and stops the player on each one; the Unit value is ignored.
 */
package com.talnemex.smartphone.screens.player.fullscreen

/** Stops the current playback session. */
internal class PlayerStopAction(private val model: FullScreenPlayerViewModel) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        model.stopPlayer()
    }
}
