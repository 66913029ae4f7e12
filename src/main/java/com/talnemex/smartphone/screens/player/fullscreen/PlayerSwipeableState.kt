/*
 * Names the two states the player's swipe handling moves between.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal enum class PlayerSwipeableState {
    EXPANDED,
    COLLAPSED
}
