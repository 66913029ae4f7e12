/*
 * Pairs the initial player content with its related-content playlist as one value that both
 * kotlinx.serialization and Java serialization can handle. Equality covers both fields.
 */
package com.talnemex.common.player.session

import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.player.states.RelatedContentPlaylist
import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

@Serializable
class CurrentMediaItem(
    val content: PlayerInitialContent,
    val playlist: RelatedContentPlaylist,
) : JavaSerializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentMediaItem) return false

        if (content != other.content) return false
        if (playlist != other.playlist) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both hashes with the usual multiplier of 31. It uses the same two fields as
        // equals, so equal items hash alike.
        var result = content.hashCode()
        result = 31 * result + playlist.hashCode()
        return result
    }

    override fun toString(): String {
        return "CurrentMediaItem(content=$content, playlist=$playlist)"
    }
}
