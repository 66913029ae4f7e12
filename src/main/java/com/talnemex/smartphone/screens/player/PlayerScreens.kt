/*
 * Names the three screens used in the player area.
 */
package com.talnemex.smartphone.screens.player

enum class PlayerScreens {
    STUB,
    DEEPLINK_RESOLVER,
    PLAYER_OVERLAY
}
