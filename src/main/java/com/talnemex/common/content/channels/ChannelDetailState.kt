/*
 * Wraps channel details with a watch availability state, taking the id, channel identity and
 * preview from the details.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.content.images.Image

data class ChannelDetailState(
    val channelDetails: ChannelDetailsItem,
    override val availability: WatchAvailabilityState
) : WithAvailabilityState, WithContentIdentity, WithPreview {
    /**
     * Body properties are set once per instance; copy() recomputes them from the new
     * channelDetails, but equals and hashCode ignore them.
     */
    override val id: String = channelDetails.id

    override val identity: ContentIdentity = ContentIdentity.channel(channelDetails.id)

    override val preview: Image? = channelDetails.info.preview
}
