/*
 * Wraps an avatar's id and sized image as a diff-list item that is built from AvatarData and
 * compared by both fields.
 */
package com.talnemex.common.users.profiles.items

import com.talnemex.common.content.images.SizedImage
import com.talnemex.common.users.profiles.dtos.AvatarData
import com.talnemex.difflist.WithId
import java.io.Serializable

class AvatarItem(
    override val id: String,
    val image: SizedImage
) : Serializable, WithId {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvatarItem) return false

        if (id != other.id) return false
        return !if (image != other.image) true else false
    }

    override fun hashCode(): Int {
        // Uses the same formula as AvatarData, but here both fields are non-null.
        return 31 * (id.hashCode()) + (image.hashCode())
    }

    override fun toString(): String {
        return "AvatarItem(id=$id, image=$image)"
    }

    companion object {
        fun fromData(data: AvatarData?): AvatarItem? {
            // Yields null unless data, its id and the converted image are all present, so callers
            // get either a complete item or none at all.
            val image = SizedImage.fromDto(data?.image)
            return if (image != null && data != null && data.id != null) AvatarItem(
                data.id!!,
                image
            ) else null
        }
    }
}
