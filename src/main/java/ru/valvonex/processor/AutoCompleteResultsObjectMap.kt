/*
 * Maps AutoCompleteResults as a type with no mapped fields. JSON and parcel reads consume nothing,
 * and a clone is just a new empty instance. Every pair of instances counts as equal and shares the
 * same hash.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.AutoCompleteResults

class AutoCompleteResultsObjectMap : ObjectMap<AutoCompleteResults> {
    override fun getCurrentVersion(): Int {
        return 0
    }

    override fun create(): AutoCompleteResults {
        return AutoCompleteResults()
    }

    override fun createArray(length: Int): Array<AutoCompleteResults?> {
        return arrayOfNulls(length)
    }

    override fun read(name: String, `object`: AutoCompleteResults, parser: JsonParser, root: JsonNode?): Boolean {
        // Every name returns false, so no JSON key is ever applied to the object.
        when (name) {
            else -> return false
        }
    }

    /**
     * Reads nothing, so the parcel position is left where it was.
     */
    override fun read(`object`: AutoCompleteResults, parcel: Parcel) {
    }

    override fun clone(`object`: AutoCompleteResults): AutoCompleteResults {
        val clone = create()
        return clone
    }
    /**
     * The constant 1 agrees with equals, which returns true for any pair.
     */
    override fun hashCode(object1: AutoCompleteResults): Int {
        val result = 1
        return result
    }
    override fun equals(object1: AutoCompleteResults, object2: AutoCompleteResults): Boolean {
        return true
    }

    /**
     * Produces "{ _class_=ru.valvonex.models.AutoCompleteResults,  }", with two spaces before the
     * closing brace.
     */
    override fun toString(object1: AutoCompleteResults): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append(" _class_=ru.valvonex.models.AutoCompleteResults,")
        sb.append(" ")
        sb.append(" }")
        return sb.toString()
    }
}
