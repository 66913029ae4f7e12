/*
 * Converts SearchResultSemanticQuery objects, whose only handled field is the string title,
 * between JSON and a Parcel, and supplies copying, hashing, equality and text output. Both readers
 * intern a non-null title and keep null as null. clone gives a new instance that shares the same
 * immutable title string. hashCode and equals both depend on title alone.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.SearchResultSemanticQuery

class SearchResultSemanticQueryObjectMap : ObjectMap<SearchResultSemanticQuery> {
    override fun getCurrentVersion(): Int = 366142910

    override fun create(): SearchResultSemanticQuery {
        return SearchResultSemanticQuery()
    }

    override fun createArray(value: Int): Array<SearchResultSemanticQuery?> {
        return arrayOfNulls(value)
    }

    override fun read(fieldName: String, `object`: SearchResultSemanticQuery, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "title" -> {
                // valueAsString can return null, and the safe call keeps that null instead of
                // interning it.
                `object`.title = jp.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }

    override fun read(`object`: SearchResultSemanticQuery, parcel: Parcel) {
        `object`.title = parcel.readString()?.intern()
    }

    override fun clone(obj: SearchResultSemanticQuery): SearchResultSemanticQuery {
        val `object` = create()
        `object`.title = obj.title
        return `object`
    }

    override fun hashCode(`object`: SearchResultSemanticQuery): Int {
        var result: Int = 1
        // A null title hashes to 0, giving 31. Otherwise the result is 31 plus the title's hash.
        result = (31 * result) + Objects.hashCode(`object`.title)
        return result
    }

    override fun equals(lhs: SearchResultSemanticQuery, rhs: SearchResultSemanticQuery): Boolean {
        return (Objects.equals(lhs.title, rhs.title))
    }

    override fun toString(`object`: SearchResultSemanticQuery): String {
        // Objects.toString prints a null title as null.
        return "{ _class_=ru.valvonex.models.content.SearchResultSemanticQuery, title=" + Objects.toString(`object`.title) + " }"
    }
}
