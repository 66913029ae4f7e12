/*
 * Maps ContentMatch, a model of three integer fields id, kind and match, between JSON, a parcel
 * and memory. Every method handles the fields in that one order. Equality and hashing depend only
 * on the three values, so two matches with the same numbers behave as the same key.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.ContentMatch
import java.io.IOException

class ContentMatchObjectMap : ObjectMap<ContentMatch> {
    override fun create(): ContentMatch = ContentMatch()
    override fun createArray(arraySize: Int): Array<ContentMatch?> = arrayOfNulls(arraySize)
    override fun getCurrentVersion(): Int = 1033387535

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentMatch, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "kind" -> {
                obj.kind = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "match" -> {
                obj.match = JacksonJsoner.tryParseInteger(json)
                return true
            }
            else -> return false
        }
    }

    override fun read(obj: ContentMatch, parcel: Parcel) {
        obj.id = parcel.readInt()
        obj.kind = parcel.readInt()
        obj.match = parcel.readInt()
    }

    override fun clone(source: ContentMatch): ContentMatch {
        val result = create()
        result.id = source.id
        result.kind = source.kind
        result.match = source.match
        return result
    }

    override fun hashCode(obj: ContentMatch): Int {
        var hash = 1

        // For example, id 1, kind 2 and match 3 give 31+1 = 32, then 31*32+2 = 994, then 31*994+3
        // = 30817.
        hash = 31 * hash + obj.id

        hash = 31 * hash + obj.kind

        hash = 31 * hash + obj.match

        return hash
    }

    override fun equals(obj1: ContentMatch, obj2: ContentMatch): Boolean {
        return obj1.id == obj2.id && obj1.kind == obj2.kind && obj1.match == obj2.match
    }

    override fun toString(obj: ContentMatch): String {
        return "{ _class_=ru.valvonex.models.ContentMatch, id=${obj.id}, kind=${obj.kind}, match=${obj.match} }"
    }
}
