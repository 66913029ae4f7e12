/*
 * Converts SearchPreset objects, with an integer id and a string query, between JSON and a Parcel,
 * and gives them copying, hashing, equality and text. Strings read by either path are interned,
 * and a null string stays null. clone copies both fields directly into a new instance from create.
 * hashCode and equals use the same two fields, so equal presets hash alike.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.SearchPreset

class SearchPresetObjectMap : ObjectMap<SearchPreset> {
    override fun getCurrentVersion(): Int = 1110313211

    override fun create(): SearchPreset {
        return SearchPreset()
    }

    override fun createArray(value: Int): Array<SearchPreset?> {
        return arrayOfNulls(value)
    }

    override fun read(fieldName: String, `object`: SearchPreset, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> `object`.id = JacksonJsoner.tryParseInteger(jp)
            "query" -> `object`.query = jp.valueAsString?.intern()
            else -> return false
        }
        // Both matched keys reach this line, because their branches only assign. The else branch
        // has already returned false.
        return true
    }

    override fun read(`object`: SearchPreset, parcel: Parcel) {
        // Values come in a fixed order, id then query, with no names between them, so this order
        // must match the order in which the parcel was written.
        `object`.id = parcel.readInt()
        `object`.query = parcel.readString()?.intern()
    }

    override fun clone(obj: SearchPreset): SearchPreset {
        val `object` = create()
        `object`.id = obj.id
        // Strings are immutable, so sharing query between the original and the copy cannot let
        // either one change the other.
        `object`.query = obj.query
        return `object`
    }

    override fun hashCode(`object`: SearchPreset): Int {
        var result: Int = 1
        result = (31 * result) + `object`.id
        // Example: id 5 and a null query give 31 + 5 = 36, then 36 * 31 + 0 = 1116.
        result = (31 * result) + Objects.hashCode(`object`.query)
        return result
    }

    override fun equals(lhs: SearchPreset, rhs: SearchPreset): Boolean {
        return lhs.id == rhs.id &&
                Objects.equals(lhs.query, rhs.query)
    }

    override fun toString(`object`: SearchPreset): String {
        return "{ _class_=ru.valvonex.models.SearchPreset, id=" + `object`.id + ", query=" + Objects.toString(`object`.query) + " }"
    }
}
