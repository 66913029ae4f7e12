/*
 * Holds one combined snapshot emitted by ObserveVodExtraInfo. trailerStream is null while loading,
 * when there is no trailer, or when loading fails, while both block fields carry their own
 * loading-or-content state.
 */
package com.talnemex.common.content.vod

import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.common.utils.LoadingOrContent

data class VodExtraInfo(
    val availability: WatchAvailabilityState,
    val trailerStream: StreamItem?,
    val recommendationBlock: LoadingOrContent<CardsBlockItem>,
    val extraVideos: LoadingOrContent<List<TrailerItem>>
)
