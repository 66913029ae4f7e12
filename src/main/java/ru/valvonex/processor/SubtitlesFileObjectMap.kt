/*
 * Maps SubtitlesFile objects for a generic ObjectMap framework. It creates instances and arrays,
 * fills fields either from a JSON parser one field name at a time or from a Parcel in a fixed
 * order, and supplies field-by-field clone, equality, hashing and text rendering. On the JSON path
 * the caller passes each field name with the parser already on that field's value. The parcel path
 * reads all eleven fields in one call. equals and hashCode cover the same eleven fields, so
 * objects that compare equal also hash equal.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.files.SubtitlesFile

class SubtitlesFileObjectMap : ObjectMap<SubtitlesFile> {
    override fun create(): SubtitlesFile = SubtitlesFile()

    /**
     * Returns an array of count null slots, not populated instances.
     */
    override fun createArray(count: Int): Array<SubtitlesFile?> = arrayOfNulls(count)

    /**
     * Handles one JSON field: the name picks the target property and the parser's current token
     * supplies its value. Returns true when the name is recognised and false for any other name,
     * leaving obj unchanged. Names are matched exactly, so the snake_case keys and the camelCase
     * localPath and isUnavailable must appear in the JSON just as written here.
     */
    override fun read(fieldName: String, obj: SubtitlesFile, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "is_adaptive" -> {
                obj.is_adaptive = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "lang" -> {
                // String values are interned so that repeated languages, formats and URLs share
                // one pooled instance. A JSON null yields null, and the safe call then skips
                // intern.
                obj.lang = json.valueAsString?.intern()
                return true
            }
            "url" -> {
                obj.url = json.valueAsString?.intern()
                return true
            }
            "description" -> {
                obj.description = json.valueAsString?.intern()
                return true
            }
            "content_format" -> {
                obj.content_format = json.valueAsString?.intern()
                return true
            }
            "lang_short_name" -> {
                obj.lang_short_name = json.valueAsString?.intern()
                return true
            }
            "size" -> {
                obj.size = JacksonJsoner.tryParseLong(json)
                return true
            }
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "size_in_bytes" -> {
                obj.size_in_bytes = JacksonJsoner.tryParseLong(json)
                return true
            }
            "localPath" -> {
                obj.localPath = json.valueAsString?.intern()
                return true
            }
            "isUnavailable" -> {
                obj.isUnavailable = JacksonJsoner.tryParseBoolean(json)
                return true
            }
        }
        return false
    }

    /**
     * Restores every field from the parcel. The reads pass no field names, so order alone decides
     * where each value lands. This sequence, alphabetical by property name, must match the order
     * in which the values were written, and moving one line shifts every later field.
     */
    override fun read(obj: SubtitlesFile, parcel: Parcel) {
        obj.content_format = parcel.readString()?.intern()
        obj.description = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        obj.isUnavailable = Serializer.readBoolean(parcel)
        obj.is_adaptive = Serializer.readBoolean(parcel)
        obj.lang = parcel.readString()?.intern()
        obj.lang_short_name = parcel.readString()?.intern()
        obj.localPath = parcel.readString()?.intern()
        obj.size = parcel.readLong()
        obj.size_in_bytes = parcel.readLong()
        obj.url = parcel.readString()?.intern()
    }

    /**
     * Builds the copy through create() and assigns each field. The strings are immutable and the
     * rest are primitives, so sharing them yields an independent copy. Always returns a non-null
     * object despite the nullable return type.
     */
    override fun clone(source: SubtitlesFile): SubtitlesFile? {
        val dest = create()
        dest.content_format = source.content_format
        dest.description = source.description
        dest.id = source.id
        dest.isUnavailable = source.isUnavailable
        dest.is_adaptive = source.is_adaptive
        dest.lang = source.lang
        dest.lang_short_name = source.lang_short_name
        dest.localPath = source.localPath
        dest.size = source.size
        dest.size_in_bytes = source.size_in_bytes
        dest.url = source.url
        return dest
    }

    /**
     * Combines the fields with a multiplier of 31 from a seed of 1, letting Int overflow wrap.
     * Null strings contribute 0 through Objects.hashCode. Booleans use 1231 for true and 1237 for
     * false, the same values Boolean.hashCode uses.
     */
    override fun hashCode(obj: SubtitlesFile): Int {
        var h = 1
        h = h * 31 + Objects.hashCode(obj.content_format)
        h = h * 31 + Objects.hashCode(obj.description)
        h = h * 31 + obj.id
        h = h * 31 + (if (obj.isUnavailable) 1231 else 1237)
        h = h * 31 + if (obj.is_adaptive) 1231 else 1237
        h = h * 31 + Objects.hashCode(obj.lang)
        h = h * 31 + Objects.hashCode(obj.lang_short_name)
        h = h * 31 + Objects.hashCode(obj.localPath)
        // Longs are truncated to their low 32 bits, so a size of 4294967297 (2^32 + 1) contributes
        // 1, the same as a size of 1. This only adds collisions, since equals still compares the
        // full values.
        h = h * 31 + obj.size.toInt()
        h = h * 31 + obj.size_in_bytes.toInt()
        h = h * 31 + Objects.hashCode(obj.url)
        return h
    }

    /**
     * Compares the same eleven fields hashCode uses, with null-safe Objects.equals for strings; &&
     * stops at the first mismatch.
     */
    override fun equals(obj1: SubtitlesFile, obj2: SubtitlesFile): Boolean {
        return (Objects.equals(obj1.content_format, obj2.content_format)
            && Objects.equals(obj1.description, obj2.description)
            && obj1.id == obj2.id
            && obj1.isUnavailable == obj2.isUnavailable
            && obj1.is_adaptive == obj2.is_adaptive
            && Objects.equals(obj1.lang, obj2.lang)
            && Objects.equals(obj1.lang_short_name, obj2.lang_short_name)
            && Objects.equals(obj1.localPath, obj2.localPath)
            && obj1.size == obj2.size
            && obj1.size_in_bytes == obj2.size_in_bytes
            && Objects.equals(obj1.url, obj2.url))
    }

    /**
     * Renders every field by name, printing null strings as the text null through
     * Objects.toString. The leading _class_ entry is fixed text naming the model type.
     */
    override fun toString(obj: SubtitlesFile): String {
        val sb = StringBuilder()
        sb.append("{ ")
        sb.append("_class_=ru.valvonex.models.files.SubtitlesFile")
        sb.append(", content_format=").append(Objects.toString(obj.content_format))
        sb.append(", description=").append(Objects.toString(obj.description))
        sb.append(", id=").append(obj.id)
        sb.append(", isUnavailable=").append(obj.isUnavailable)
        sb.append(", is_adaptive=").append(obj.is_adaptive)
        sb.append(", lang=").append(Objects.toString(obj.lang))
        sb.append(", lang_short_name=").append(Objects.toString(obj.lang_short_name))
        sb.append(", localPath=").append(Objects.toString(obj.localPath))
        sb.append(", size=").append(obj.size)
        sb.append(", size_in_bytes=").append(obj.size_in_bytes)
        sb.append(", url=").append(Objects.toString(obj.url))
        sb.append(" }")
        return sb.toString()
    }

    /**
     * Returns a fixed constant that does not depend on the object or its fields.
     */
    override fun getCurrentVersion(): Int {
        return 2098428047
    }
}
