/*
 * Maps ContentCardBackgroundFile objects, which hold two strings and one boolean, between a
 * Parcel, a JSON parser and their copy, hash, equality and text forms. The parcel path reads
 * content_format, is_adaptive and url in that order, while the JSON path sets one named field per
 * call. Every field is an immutable value, so clone assigns each one directly.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.ContentCardBackgroundFile

class ContentCardBackgroundFileObjectMap : ObjectMap<ContentCardBackgroundFile> {
    override fun create(): ContentCardBackgroundFile = ContentCardBackgroundFile()

    override fun createArray(size: Int) = arrayOfNulls<ContentCardBackgroundFile>(size)

    override fun read(obj: ContentCardBackgroundFile, parcel: Parcel) {
        // intern lets equal format and url strings share one instance. A null read is still
        // assigned, since let is not a safe call.
        parcel.readString()?.intern().let { obj.content_format = it }
        obj.is_adaptive = Serializer.readBoolean(parcel)
        parcel.readString()?.intern().let { obj.url = it }
    }

    /**
     * Returns false for any other name and leaves obj as it was.
     */
    override fun read(
        fieldName: String,
        obj: ContentCardBackgroundFile,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean = when (fieldName) {
        "content_format" -> {
            obj.content_format = json.valueAsString?.intern()
            true
        }
        "url" -> {
            obj.url = json.valueAsString?.intern()
            true
        }
        "is_adaptive" -> {
            obj.is_adaptive = JacksonJsoner.tryParseBoolean(json)
            true
        }
        else -> false
    }

    override fun clone(source: ContentCardBackgroundFile): ContentCardBackgroundFile {
        val temp = ContentCardBackgroundFile()
        temp.content_format = source.content_format
        temp.is_adaptive = source.is_adaptive
        temp.url = source.url
        return temp
    }

    override fun hashCode(obj: ContentCardBackgroundFile): Int {
        // The hash starts at 1 and folds in each field with multiplier 31, following the same
        // field order that equals compares.
        var _hash = 1
        _hash = 31 * _hash + obj.content_format.hashCode()
        _hash = 31 * _hash + obj.is_adaptive.hashCode()
        _hash = 31 * _hash + obj.url.hashCode()
        return _hash
    }

    override fun equals(obj1: ContentCardBackgroundFile, obj2: ContentCardBackgroundFile): Boolean {
        return (obj1.content_format == obj2.content_format) && (obj1.is_adaptive == obj2.is_adaptive) && (obj1.url == obj2.url)
    }

    override fun toString(obj: ContentCardBackgroundFile): String = "{ _class_=ru.valvonex.models.content.ContentCardBackgroundFile, ${"content_format"}=${obj.content_format}, ${"is_adaptive"}=${obj.is_adaptive}, ${"url"}=${obj.url} }"

    override fun getCurrentVersion(): Int = 493936084
}
