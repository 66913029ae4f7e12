/*
 * Describes where related content comes from as one of three fixed cases, marked for both
 * kotlinx.serialization and Java serialization.
 */
package com.talnemex.common.player

import com.talnemex.common.content.ContentIdentity
import kotlinx.serialization.Serializable

@Serializable
sealed class RelatedContentContext : java.io.Serializable {

    @Serializable
    object Empty : RelatedContentContext()

    @Serializable
    data class Collection(
        val id: String
    ) : RelatedContentContext()

    /**
     * Holds the item identities themselves rather than a reference to them.
     */
    @Serializable
    data class Downloaded(
        val items: List<ContentIdentity>
    ) : RelatedContentContext()
}
