/*
 * Builds the channel detail state in one step by copying the channel details with the given
 * favourite flag and events list, then pairing that copy with the availability state.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.stream.StreamItem

internal class ChannelDetailStateCombiner {
    operator fun invoke(
        streamItem: StreamItem?,
        channelDetailsWithEvents: Pair<ChannelDetailsItem, List<EventsByDay>>,
        availabilityItem: WatchAvailabilityState,
        favoriteStatus: Boolean?
    ): ChannelDetailState {
        val (channelDetails, events) = channelDetailsWithEvents
        // The copy replaces any isFavorite or eventsByDayList already on the details item, so a
        // null favoriteStatus overwrites an earlier flag with null.
        return ChannelDetailState(
            channelDetails = channelDetails.copy(
                isFavorite = favoriteStatus,
                eventsByDayList = events
            ),
            availability = availabilityItem
        )
    }
}
