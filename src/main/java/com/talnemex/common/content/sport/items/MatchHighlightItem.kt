/*
 * Represents a playable highlight clip of a match. It combines the clip's own identity, playback
 * info, title and preview with the parent match's name and start time, which the caller supplies.
 * Being Serializable, it can be written with Java serialization.
 */
package com.talnemex.common.content.sport.items

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.sport.dtos.MatchHighlightDto
import java.io.Serializable
import java.util.Date

data class MatchHighlightItem(
    override val identity: ContentIdentity,
    override val playableInfo: PlayableContentInfo,
    val title: String,
    val preview: Image?,
    val matchId: String,
    val matchName: String,
    val matchStartAt: Date?
) : WithContentIdentity, WithPlayableContentInfo, Serializable {
    /**
     * Computed from identity on every access rather than stored, so it always follows identity.
     */
    override val id: String
        get() = identity.id

    companion object {
        fun fromDto(
            dto: MatchHighlightDto,
            matchName: String,
            matchStartAt: Date?
        ) = MatchHighlightItem(
            identity = ContentIdentity.highlight(dto.id),
            playableInfo = PlayableContentInfo.fromHighlight(dto),
            title = dto.title,
            preview = Image.preview(dto.images),
            matchId = dto.matchId,
            matchName = matchName,
            matchStartAt = matchStartAt
        )
    }
}
