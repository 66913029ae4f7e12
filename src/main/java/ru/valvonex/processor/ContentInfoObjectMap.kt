/*
 * Maps ContentInfo, an integer id plus a nullable title, between JSON, a parcel and memory. It
 * also supplies the equality, hashing and text form for it. Every method handles the same two
 * fields, with id first.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.ContentInfo
import java.io.IOException
import java.util.Objects

class ContentInfoObjectMap : ObjectMap<ContentInfo> {
    override fun create(): ContentInfo = ContentInfo()
    override fun createArray(arraySize: Int): Array<ContentInfo?> = arrayOfNulls(arraySize)
    override fun getCurrentVersion(): Int = 1110313211

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentInfo, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }

    override fun read(obj: ContentInfo, parcel: Parcel) {
        // The reads are positional, so the int must come before the string, matching the order the
        // parcel was filled in.
        obj.id = parcel.readInt()
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(source: ContentInfo): ContentInfo {
        val result = create()
        result.id = source.id
        result.title = source.title
        return result
    }

    override fun hashCode(obj: ContentInfo): Int {
        var hash = 1

        // The id is added directly as an int. For example, id 5 with a null title gives 31+5 = 36,
        // then 36*31+0 = 1116.
        hash = 31 * hash + obj.id

        hash *= 31
        hash += Objects.hashCode(obj.title)

        return hash
    }

    override fun equals(obj1: ContentInfo, obj2: ContentInfo): Boolean {
        // Two null titles count as equal, and Objects.equals also handles a null on only one side
        // without throwing.
        return obj1.id == obj2.id && Objects.equals(obj1.title, obj2.title)
    }

    override fun toString(obj: ContentInfo): String {
        return "{ _class_=ru.valvonex.models.content.ContentInfo, id=${obj.id}, title=${Objects.toString(obj.title)} }"
    }
}
