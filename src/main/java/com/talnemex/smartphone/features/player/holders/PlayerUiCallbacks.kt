/*
 * Bundles the player's volume-key handler, which returns a Boolean, with its UI-event callback.
 */
package com.talnemex.smartphone.features.player.holders

data class PlayerUiCallbacks(
    val processVolumeKeyEvent: (isUp: Boolean) -> Boolean,
    val onUiEvent: (PlayerUiEvent) -> Unit,
)
