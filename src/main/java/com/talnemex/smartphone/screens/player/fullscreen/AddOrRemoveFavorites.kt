/*
 * Adds or removes the current content in the shared favorites manager, chosen by the add flag.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.UseCaseSet
import com.talnemex.common.player.states.PlayerContentStatus

class AddOrRemoveFavorites(
    private val add: Boolean,
    private val contentStatus: PlayerContentStatus
) {
    suspend fun run() {
        if (add) {
            // The cast throws unless the status is Ready; after it, contentStatus is smart-cast,
            // so getSlug resolves.
            UseCaseSet.favoritesManager.addToFavorites(
                (contentStatus as PlayerContentStatus.Ready<*>).contentIdentity,
                contentStatus.getSlug(),
            )
        } else {
            UseCaseSet.favoritesManager.removeFromFavorites(
                (contentStatus as PlayerContentStatus.Ready<*>).contentIdentity
            )
        }
    }
}
