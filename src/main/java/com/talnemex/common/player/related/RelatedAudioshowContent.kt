/*
 * Loads an audioshow's details and turns them into related content: one card per part, titled with
 * the show's name.
 */
package com.talnemex.common.player.related

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity

internal suspend fun relatedAudioshowContent(identity: ContentIdentity): RelatedContentState.Content {
    // This call suspends, and nothing here catches an exception it throws.
    val awaitAudioshowDetails = RepoSet.audio.getAudioshowDetails(contentIdentity = identity)
    return RelatedContentState.Content(
        items = awaitAudioshowDetails.parts.map { it.cardItem },
        title = awaitAudioshowDetails.contentName
    )
}
