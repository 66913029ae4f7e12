/*
 * Maps Price objects, which hold max and min as strings, between JSON, a Parcel and copies, with
 * field-wise equality, hashing and a text form. The JSON reader matches names one at a time, while
 * the Parcel reader takes max and then min.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.billing.Price
import java.util.Objects

class PriceObjectMap : ObjectMap<Price> {

    override fun create() = Price()

    override fun createArray(size: Int) = arrayOfNulls<Price>(size)

    override fun getCurrentVersion(): Int = -185892020

    override fun read(fieldName: String, obj: Price, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "max" -> obj.max = json.valueAsString?.intern()
            "min" -> obj.min = json.valueAsString?.intern()
            else -> return false
        }

        return true
    }

    override fun read(obj: Price, parcel: Parcel) {
        // Parcel reads are positional, so swapping these two lines would put the stored max into
        // min and the stored min into max.
        obj.max = parcel.readString()?.intern()
        obj.min = parcel.readString()?.intern()
    }

    override fun clone(source: Price): Price {
        val result = create()

        result.max = source.max
        result.min = source.min

        return result
    }

    override fun hashCode(obj: Price): Int {
        // Both fields may be null and then hash as 0, so an empty Price hashes to 31 * 31 = 961.
        var result = 31 + Objects.hashCode(obj.max)
        result = result * 31 + Objects.hashCode(obj.min)

        return result
    }

    override fun equals(obj1: Price, obj2: Price): Boolean {
        return Objects.equals(obj1.max, obj2.max) && Objects.equals(obj1.min, obj2.min)
    }

    override fun toString(obj: Price): String {
        return "{ _class_=ru.valvonex.models.billing.Price" + ", max=" + obj.max + ", min=" + obj.min + " }"
    }
}
