/*
 * Pairs the player's current scale type with the next one, which may be absent.
 */
package com.talnemex.common.player.states

import com.talnemex.eventbasedplayer.state.PlayerScaleType

data class PlayerScaleState(
    val currentScaleType: PlayerScaleType,
    val nextScaleType: PlayerScaleType?
)
