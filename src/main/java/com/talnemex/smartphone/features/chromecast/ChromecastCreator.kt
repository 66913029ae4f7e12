/*
 * Provides the player factory through the shared creator interface and is constructed by
 * Toothpick. Each createPlayer call returns a new ChromecastPlayer built with no arguments.
 */
package com.talnemex.smartphone.features.chromecast

import com.talnemex.common.player.chromecast.ChromecastCreatorInterface
import com.talnemex.common.player.chromecast.ChromecastPlayerInterface
import com.talnemex.common.player.chromecast.IChromecastListener
import toothpick.InjectConstructor

@InjectConstructor
class ChromecastCreator : ChromecastCreatorInterface {
    override fun createPlayer(loadStream: () -> Unit, listener: List<IChromecastListener>): ChromecastPlayerInterface {
        return ChromecastPlayer()
    }
}
