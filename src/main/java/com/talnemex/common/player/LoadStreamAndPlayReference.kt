/*
 * Wraps the given controller's loadStreamAndPlay as a no-argument function object.
 */
package com.talnemex.common.player

internal class LoadStreamAndPlayReference(private val receiver: PlayerController) : () -> Unit {
    override fun invoke() = receiver.loadStreamAndPlay()
}
