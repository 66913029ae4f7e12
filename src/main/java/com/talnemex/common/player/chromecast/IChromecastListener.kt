/*
 * Callbacks for Chromecast events: implementers must supply onStop, and the other hooks default to
 * doing nothing.
 */
package com.talnemex.common.player.chromecast

interface IChromecastListener {
    fun onStop()
    fun onLoad() {}
    fun onPlay() {}
    fun onPause() {}
}
