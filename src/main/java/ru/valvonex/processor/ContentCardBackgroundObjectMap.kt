/*
 * Maps ContentCardBackground objects between a Parcel, a JSON parser and their copy, hash,
 * equality and text forms. Apart from additional_data_id, both fields are arrays, of
 * ContentCardBackgroundFile and of SimpleImageUrl. Every path hands these arrays to Serializer,
 * JacksonJsoner or Copier along with the element class. The arrays are compared, hashed and
 * printed by content, not by identity.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.SimpleImageUrl
import ru.valvonex.models.content.ContentCardBackground
import ru.valvonex.models.content.ContentCardBackgroundFile

class ContentCardBackgroundObjectMap : ObjectMap<ContentCardBackground> {
    override fun create(): ContentCardBackground = ContentCardBackground()

    override fun createArray(size: Int) = arrayOfNulls<ContentCardBackground>(size)

    override fun read(obj: ContentCardBackground, parcel: Parcel) {
        // The int is read first and the two arrays after it in this order, and the order must
        // match the sequence of values in the parcel.
        obj.additional_data_id = parcel.readInt()
        obj.background_video = Serializer.readArray(parcel, ContentCardBackgroundFile::class.java)
        obj.images = Serializer.readArray(parcel, SimpleImageUrl::class.java)
    }

    /**
     * JSON keys may arrive in any order, since each call handles a single name. Unknown names
     * return false.
     */
    override fun read(
        fieldName: String,
        obj: ContentCardBackground,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean = when (fieldName) {
        "background_video" -> {
            obj.background_video = JacksonJsoner.readArray(json, node, ContentCardBackgroundFile::class.java)
            true
        }
        "images" -> {
            obj.images = JacksonJsoner.readArray(json, node, SimpleImageUrl::class.java)
            true
        }
        "additional_data_id" -> {
            obj.additional_data_id = JacksonJsoner.tryParseInteger(json)
            true
        }
        else -> false
    }

    override fun clone(source: ContentCardBackground): ContentCardBackground {
        val temp = ContentCardBackground()
        temp.additional_data_id = source.additional_data_id
        // Both arrays are passed through Copier.cloneArray rather than assigned, while the id is
        // copied as a plain int.
        temp.background_video = Copier.cloneArray(source.background_video, ContentCardBackgroundFile::class.java)
        temp.images = Copier.cloneArray(source.images, SimpleImageUrl::class.java)
        return temp
    }

    override fun hashCode(obj: ContentCardBackground): Int {
        var _hash = 1
        _hash = 31 * _hash + obj.additional_data_id
        _hash = 31 * _hash + obj.background_video.contentHashCode()
        _hash = 31 * _hash + obj.images.contentHashCode()
        return _hash
    }

    override fun equals(obj1: ContentCardBackground, obj2: ContentCardBackground): Boolean {
        // contentEquals compares the arrays element by element, the same basis that
        // contentHashCode uses in hashCode, so equal backgrounds hash equally.
        return (obj1.additional_data_id == obj2.additional_data_id) && (obj1.background_video.contentEquals(obj2.background_video)) && (obj1.images.contentEquals(obj2.images))
    }

    override fun toString(obj: ContentCardBackground): String = "{ _class_=ru.valvonex.models.content.ContentCardBackground, ${"additional_data_id"}=${obj.additional_data_id}, ${"background_video"}=${obj.background_video.contentToString()}, ${"images"}=${obj.images.contentToString()} }"

    override fun getCurrentVersion(): Int = 1092156693
}
