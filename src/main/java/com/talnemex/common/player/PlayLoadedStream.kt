/*
 * Passes a loaded stream and its Chromecast flag to the player controller.
 */
package com.talnemex.common.player

import com.talnemex.common.content.stream.StreamItem

private fun playLoadedStream(stream: StreamItem, isChromecastStreamNeeded: Boolean) {
    PlayerController.playStream(stream, isChromecastStreamNeeded)
}
