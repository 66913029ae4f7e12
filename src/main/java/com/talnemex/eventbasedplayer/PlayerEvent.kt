/*
 * Receives values of type T, one per send call.
 */
package com.talnemex.eventbasedplayer

interface PlayerEvent<T> {
    fun send(value: T)
}
