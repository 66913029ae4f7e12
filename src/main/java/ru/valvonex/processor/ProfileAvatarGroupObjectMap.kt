/*
 * Maps ProfileAvatarGroup, an array of ProfileAvatar plus an integer id, between JSON, a Parcel
 * and copies, with equality, hashing and a text form. The avatar array is delegated to
 * JacksonJsoner.readArray, Serializer.readArray and Copier.cloneArray, while id is handled
 * directly. The Parcel path reads avatars before id.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.auth.ProfileAvatar
import ru.valvonex.models.auth.ProfileAvatarGroup
import java.util.Arrays

class ProfileAvatarGroupObjectMap : ObjectMap<ProfileAvatarGroup> {

    override fun create() = ProfileAvatarGroup()

    override fun createArray(size: Int) = arrayOfNulls<ProfileAvatarGroup>(size)

    override fun getCurrentVersion(): Int = 1980935256

    override fun read(fieldName: String, obj: ProfileAvatarGroup, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "avatars" -> obj.avatars = JacksonJsoner.readArray(json, node, ProfileAvatar::class.java)
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            else -> return false
        }

        return true
    }

    override fun read(obj: ProfileAvatarGroup, parcel: Parcel) {
        // The array is read before id, so the parcel must carry them in that order.
        obj.avatars = Serializer.readArray(parcel, ProfileAvatar::class.java)
        obj.id = parcel.readInt()
    }

    override fun clone(source: ProfileAvatarGroup): ProfileAvatarGroup {
        val result = create()

        result.avatars = Copier.cloneArray(source.avatars, ProfileAvatar::class.java)
        result.id = source.id

        return result
    }

    override fun hashCode(obj: ProfileAvatarGroup): Int {
        // Worked example: a null avatars array with id 3 gives 31 + 0 = 31, then 31 * 31 + 3 =
        // 964.
        var result = 31 + Arrays.hashCode(obj.avatars)
        result = result * 31 + obj.id

        return result
    }

    override fun equals(obj1: ProfileAvatarGroup, obj2: ProfileAvatarGroup): Boolean {
        return Arrays.equals(obj1.avatars, obj2.avatars) && obj1.id == obj2.id
    }

    override fun toString(obj: ProfileAvatarGroup): String {
        // Arrays.toString prints each avatar through its own toString, and it prints null for a
        // missing array.
        return "{ _class_=ru.valvonex.models.auth.ProfileAvatarGroup" + ", avatars=" + Arrays.toString(obj.avatars) + ", id=" + obj.id + " }"
    }
}
