/*
 * Two behaviours the player navigation button can take: minimize or close.
 */
package com.talnemex.smartphone.features.player.state

enum class NavigationButtonMode {
    MINIMIZE,
    CLOSE
}
