/*
 * Maps Stream objects between JSON fields, a Parcel, copies, hashes, equality checks and text. It
 * covers three nullable strings (container, content_format and drm_type) and an Int id, and each
 * method walks them in that order. The JSON reader sets one field per call and returns true only
 * for these four names. The Parcel reader sets all four fields, reading id last.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.Stream

class StreamObjectMap : ObjectMap<Stream> {
    override fun create(): Stream {
        return Stream()
    }

    override fun createArray(arraySize: Int): Array<Stream?> {
        return arrayOfNulls(arraySize)
    }

    @Throws(IOException::class)
    override fun read(
            fieldName: String,
            obj: Stream,
            json: JsonParser,
            node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "container" -> {
                obj.container = json.valueAsString?.intern()
            }
            "content_format" -> {
                obj.content_format = json.valueAsString?.intern()
            }
            "drm_type" -> {
                obj.drm_type = json.valueAsString?.intern()
            }
            "id" -> {
                // id is the only numeric field, so it is the only one read through
                // JacksonJsoner.tryParseInteger.
                obj.id = JacksonJsoner.tryParseInteger(json)
            }
            else -> return false
        }
        return true
    }

    override fun read(obj: Stream, parcel: Parcel) {
        // The reads are three strings followed by one int, so the parcel must hold the values in
        // that order.
        obj.container = parcel.readString()?.intern()
        obj.content_format = parcel.readString()?.intern()
        obj.drm_type = parcel.readString()?.intern()
        obj.id = parcel.readInt()
    }

    override fun clone(source: Stream): Stream {
        val to = create()
        to.container = source.container
        to.content_format = source.content_format
        to.drm_type = source.drm_type
        to.id = source.id
        return to
    }

    override fun hashCode(obj: Stream): Int {
        val prime = 31
        var result = 1
        // Example: with all strings null and id 7, the result goes 31, 961, 29791, then 31*29791+7
        // = 923528.
        result = prime * result + (obj.container?.hashCode() ?: 0)
        result = prime * result + (obj.content_format?.hashCode() ?: 0)
        result = prime * result + (obj.drm_type?.hashCode() ?: 0)
        result = prime * result + obj.id
        return result
    }

    /**
     * Kotlin's == on String? is null-safe, so two null fields count as equal; this matches the 0
     * that each null adds to the hash.
     */
    override fun equals(obj1: Stream, obj2: Stream): Boolean {
        return (obj1.container == obj2.container
                && obj1.content_format == obj2.content_format
                && obj1.drm_type == obj2.drm_type
                && obj1.id == obj2.id)
    }

    override fun toString(obj: Stream): String {
        return "{ _class_=ru.valvonex.models.Stream, container=${obj.container}" +
                ", content_format=${obj.content_format}, drm_type=${obj.drm_type}, id=${obj.id} }"
    }

    override fun getCurrentVersion(): Int {
        return -1552210755
    }
}
