/*
 * Describes the content a player starts with as a sealed set of variants, each resolving to a
 * ContentIdentity whose id also serves as the WithId key; all variants are Parcelable and
 * serializable.
 */
package com.talnemex.common.player.states

import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
sealed class PlayerInitialContent : Parcelable, WithId {
    abstract val identity: ContentIdentity

    /**
     * A Downloaded and a ByContentIdentity wrapping the same identity yield the same id.
     */
    override val id: String
        get() = identity.id

    @Parcelize
    @Serializable
    data class ByContentIdentity(override val identity: ContentIdentity) : PlayerInitialContent()

    @Parcelize
    @Serializable
    data class Trailer(val parentIdentity: ContentIdentity, val trailerId: String) : PlayerInitialContent() {
        /**
         * Has no backing field, so it is neither serialized nor parceled; only trailerId is
         * stored.
         */
        override val identity: ContentIdentity
            get() = ContentIdentity.trailer(trailerId)
    }

    @Parcelize
    @Serializable
    data class Downloaded(override val identity: ContentIdentity) : PlayerInitialContent()

    @Parcelize
    @Serializable
    data class Highlight(
        val matchId: String,
        val highlightId: String,
    ) : PlayerInitialContent() {
        // Serialized as an optional field; not written to the parcel and rebuilt from highlightId.
        override val identity: ContentIdentity = ContentIdentity.highlight(highlightId)
    }
}
