/*
 * Bundles watch availability with the player's content status and optional playable info, and
 * derives a display image and a favorite flag from whichever Ready subtype the status is. equals
 * and hashCode use only the three constructor values, so the derived properties never affect
 * equality.
 */
package com.talnemex.common.player.states

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.images.Image

class ContentWithAvailabilityState(
    val watchAvailability: WatchAvailabilityState,
    val contentStatus: PlayerContentStatus?,
    val playableContentInfo: PlayableContentInfo? = null,
) {
    /**
     * Match prefers its banner and falls back to its event's preview. Any other status, null
     * included, uses the playable content's preview.
     */
    val contentImage: Image?
        get() = when {
            contentStatus is PlayerContentStatus.Ready.Channel -> contentStatus.item.info.preview
            contentStatus is PlayerContentStatus.Ready.Event -> contentStatus.item.info.preview
            contentStatus is PlayerContentStatus.Ready.Match -> contentStatus.item.info.banner
                ?: contentStatus.item.event?.preview
            contentStatus is PlayerContentStatus.Ready.News -> contentStatus.item.header
            else -> playableContentInfo?.content?.preview
        }

    /**
     * Null means the status type carries no favorite flag, which is not the same as false.
     */
    val isFavorite: Boolean?
        get() = when (contentStatus) {
            is PlayerContentStatus.Ready.Movie -> contentStatus.item.isFavorite
            is PlayerContentStatus.Ready.Series -> contentStatus.item.isFavorite
            is PlayerContentStatus.Ready.Channel -> contentStatus.item.isFavorite
            else -> null
        }

    override fun toString(): String {
        return "ContentWithAvailabilityState(watchAvailability=$watchAvailability, contentStatus=$contentStatus, playableContentInfo=$playableContentInfo)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentWithAvailabilityState) return false

        if (watchAvailability != other.watchAvailability) return false
        if (contentStatus != other.contentStatus) return false
        if (playableContentInfo != other.playableContentInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = watchAvailability.hashCode()
        // On a nullable value, Kotlin's hashCode gives 0 for null, so a missing status or missing
        // info still hashes.
        result = 31 * result + (contentStatus.hashCode())
        result = 31 * result + (playableContentInfo.hashCode())
        return result
    }

    companion object {
        /**
         * With no status and no playable info, contentImage and isFavorite both resolve to null.
         */
        fun createUnavailable() = ContentWithAvailabilityState(WatchAvailabilityState.Unavailable(), null)
    }
}
