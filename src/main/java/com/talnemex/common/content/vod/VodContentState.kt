/*
 * Describes VOD detail state whose availability, trailer stream and recommendation block are read
 * by default from one VodExtraInfo. Implementers supply id, vodInfo, vodExtraInfo and
 * watchedBefore, and extraVideos must be read from vodExtraInfo directly.
 */
package com.talnemex.common.content.vod

import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.contentDetails.ContentState
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.utils.LoadingOrContent

interface VodContentState : ContentState {
    override val id: String
    val vodInfo: BaseVodInfo
    val vodExtraInfo: VodExtraInfo

    override val availability: WatchAvailabilityState get() = vodExtraInfo.availability
    val trailerStream: StreamItem? get() = vodExtraInfo.trailerStream
    val watchedBefore: Boolean
    val recommendationBlock: LoadingOrContent<CardsBlockItem>
        get() = vodExtraInfo.recommendationBlock
}
