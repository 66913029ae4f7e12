/*
 * Maps FilterItemValueString, a string value with an integer count, between JSON fields, Parcel
 * data and copies, and gives it value-based equality, hashing and text. Unlike the integer
 * variant, value may be null. Hashing substitutes 0 for a null value, and equality relies on
 * Kotlin == handling nulls.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.filter.item.FilterItemValueString
import java.io.IOException

class FilterItemValueStringObjectMap : ObjectMap<FilterItemValueString> {
    override fun create(): FilterItemValueString {
        return FilterItemValueString()
    }

    override fun createArray(size: Int): Array<FilterItemValueString?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FilterItemValueString, json: JsonParser, node: JsonNode?): Boolean {
        if ("count" == fieldName) {
            obj.count = JacksonJsoner.tryParseInteger(json)
        } else if ("value" == fieldName) {
            // The string is interned so that repeated filter values share one instance, and a JSON
            // null leaves value null.
            obj.value = json.valueAsString?.intern()
        } else {
            return false
        }
        return true
    }

    override fun read(`object`: FilterItemValueString, `in`: Parcel) {
        `object`.count = `in`.readInt()
        // The count integer is read before the value string, so the Parcel stream must carry them
        // in that order.
        `object`.value = `in`.readString()?.intern()
    }

    override fun clone(object1: FilterItemValueString): FilterItemValueString {
        val object2 = create()
        object2.count = object1.count
        object2.value = object1.value
        return object2
    }

    public override fun hashCode(`object`: FilterItemValueString): Int {
        var result = 31 + `object`.count
        // With count 3 and value null the result is 31 + 3 = 34, then 34 * 31 + 0 = 1054.
        result = 31 * result + (`object`.value?.hashCode() ?: 0)
        return result
    }

    public override fun equals(object1: FilterItemValueString, object2: FilterItemValueString): Boolean {
        return object1.count == object2.count
                && object1.value == object2.value
    }

    override fun toString(`object`: FilterItemValueString): String {
        // The text form names the full model class, and string concatenation prints a null value
        // as "null".
        return "{ _class_=ru.valvonex.models.filter.item.FilterItemValueString" +
                ", count=" + `object`.count +
                ", value=" + `object`.value + " }"
    }

    override fun getCurrentVersion(): Int {
        return 1110313211
    }
}
