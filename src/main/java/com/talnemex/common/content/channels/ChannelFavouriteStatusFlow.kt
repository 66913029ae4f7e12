/*
 * Emits one channel's favourite status: a null placeholder first, then every value observed from
 * the favourites manager for that channel, relayed through a forwarding collector.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ChannelFavouriteStatusFlow(private val channelId: String) {
    suspend operator fun invoke(collector: FlowCollector<Boolean?>) {
        // The null reaches collectors at once, before any delay or lookup.
        collector.emit(null)
        // Only the very first lookup is delayed
        if (ObserveChannelDetailsState.isFirstTime) {
            // The flag lives on ObserveChannelDetailsState and is shared by every instance; it is
            // cleared before the delay, so a collection starting during that wait skips the delay.
            ObserveChannelDetailsState.isFirstTime = false
            delay(ObserveChannelDetailsState.DETAILS_REQUEST_DELAY)
        }
        UseCaseSet.favoritesManager.observeFavoriteStatusByIdentity(ContentIdentity.channel(channelId))
            .collect(FavouriteFlowCollector(collector))
    }

}
