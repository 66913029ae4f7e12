/*
 * Lists the five positions or display modes the player screen can be in.
 */
package com.talnemex.smartphone.features.player.state

enum class PlayerScreenStatus {
    EXPANDED,
    COLLAPSED,
    DRAGGED,
    PIP,
    HIDDEN
}
