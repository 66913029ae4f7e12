/*
 * Cast-player factory that never builds a player: createPlayer ignores both arguments and always
 * returns null.
 */
package com.talnemex.common.player.chromecast

import toothpick.InjectConstructor

@InjectConstructor
class StubChromecastCreator : ChromecastCreatorInterface {
    override fun createPlayer(
        loadStream: () -> Unit,
        listener: List<IChromecastListener>
    ): ChromecastPlayerInterface? {
        return null
    }

}
