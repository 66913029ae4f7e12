/*
 * Turns the all-channels repository flow into CardInfo lists, converting each emitted list item by
 * item with toCardInfo and keeping its order.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.AllChannelsRepository
import com.talnemex.common.content.cards.CardInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAllChannels(
    private val allChannels: AllChannelsRepository
) {
    /**
     * forceReload is passed unchanged to the repository.
     */
    operator fun invoke(forceReload: Boolean): Flow<List<CardInfo>> =
        allChannels(forceReload).map { list -> list.map { it.toCardInfo() } }
}
