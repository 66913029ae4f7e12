/*
 * Describes the state of one content details screen: the shown item, its watch availability and
 * its playback info. The id is redeclared from WithContentIdentity.
 */
package com.talnemex.common.content.contentDetails

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.features.downloads.ContentDetails

interface ContentState : WithContentIdentity {
    val item: ContentDetails
    val availability: WatchAvailabilityState?
    val playableInfo: PlayableContentInfo?

    override val id: String
}
