/*
 * Function object that builds, on each call, a message naming an unhandled player content status
 * through its string form.
 */
package com.talnemex.smartphone.screens.matchDetails

import com.talnemex.common.player.states.PlayerContentStatus

class UnhandledPlayerContent(private val content: PlayerContentStatus) : () -> String {

    override fun invoke(): String {
        return "Unhandled PlayerContent: $content"
    }
}
