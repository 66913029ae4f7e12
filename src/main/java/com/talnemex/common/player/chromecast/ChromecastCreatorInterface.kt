/*
 * Contract for building a cast player from a stream loader and listeners, where null means no
 * player.
 */
package com.talnemex.common.player.chromecast

interface ChromecastCreatorInterface {
    fun createPlayer(
        loadStream: () -> Unit,
        listener: List<IChromecastListener>
    ): ChromecastPlayerInterface?
}
