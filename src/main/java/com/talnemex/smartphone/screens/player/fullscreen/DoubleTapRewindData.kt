/*
 * Immutable value holding a double-tap rewind's direction, position difference and event X/Y
 * coordinates.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.RewindDirection

data class DoubleTapRewindData(val direction: RewindDirection, val positionDiff: Int, val eventX: Float, val eventY: Float)
