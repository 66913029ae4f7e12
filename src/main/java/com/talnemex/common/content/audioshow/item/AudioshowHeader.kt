/*
 * Holds the header row data for an audioshow, and takes its id from info.
 */
package com.talnemex.common.content.audioshow.item

import com.talnemex.common.content.votes.VoteItem
import com.talnemex.difflist.WithId

data class AudioshowHeader(
    val info: AudioshowDetailsItem.Info,
    val availability: Availability,
    val canDownloadAllParts: Boolean,
    val isPlaying: Boolean,
    val vote: VoteItem?
) : WithId {
    override val id = info.id
}
