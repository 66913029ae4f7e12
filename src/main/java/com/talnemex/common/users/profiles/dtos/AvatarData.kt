/*
 * Holds an avatar's id and image as a serializable value. Both setters are private, and equality
 * and hashing are computed from both properties.
 */
package com.talnemex.common.users.profiles.dtos

import com.talnemex.common.content.images.ImageDto
import java.io.Serializable

class AvatarData : Serializable {
    var id: String? = null
        private set
    var image: ImageDto? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvatarData) return false

        if (id != other.id) return false
        return !if (image != other.image) true else false
    }

    override fun hashCode(): Int {
        // Null properties hash as 0, so an avatar with neither an id nor an image hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (image?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AvatarData(id=$id, image=$image)"
    }
}
