package com.talnemex.coroutineplayer.scale

import com.talnemex.eventbasedplayer.state.PlayerScaleType

/**
 * Contains current and next scales types to handle it's changes from UI
 */
data class PlayerScaleState(
    val currentScaleType: PlayerScaleType,
    val nextScaleType: PlayerScaleType?
)
