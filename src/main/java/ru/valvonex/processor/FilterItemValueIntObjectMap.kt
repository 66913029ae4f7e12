/*
 * Maps FilterItemValueInt, an integer value with a count, between JSON fields, Parcel data and
 * copies, and gives it value-based equality, hashing and text. It has the same shape as
 * FilterItemIdObjectMap, with value in place of id: JSON dispatch by name, a fixed-order Parcel
 * read, and field-by-field copy and comparison.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.filter.item.FilterItemValueInt
import java.io.IOException

class FilterItemValueIntObjectMap : ObjectMap<FilterItemValueInt> {
    override fun create(): FilterItemValueInt {
        return FilterItemValueInt()
    }

    override fun createArray(size: Int): Array<FilterItemValueInt?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FilterItemValueInt, json: JsonParser, node: JsonNode?): Boolean {
        if ("count" == fieldName) {
            // Both count and value are parsed as integers by JacksonJsoner.tryParseInteger.
            obj.count = JacksonJsoner.tryParseInteger(json)
        } else if ("value" == fieldName) {
            obj.value = JacksonJsoner.tryParseInteger(json)
        } else {
            // Other names are not handled here and leave the object unchanged.
            return false
        }
        return true
    }

    override fun read(`object`: FilterItemValueInt, `in`: Parcel) {
        // count comes first in the Parcel stream and value second, so these reads must keep that
        // order.
        `object`.count = `in`.readInt()
        `object`.value = `in`.readInt()
    }

    override fun clone(object1: FilterItemValueInt): FilterItemValueInt {
        val object2 = create()
        object2.count = object1.count
        object2.value = object1.value
        return object2
    }

    public override fun hashCode(`object`: FilterItemValueInt): Int {
        // With count 0 and value 7 the result is 31 + 0 = 31, then 31 * 31 + 7 = 968.
        var result = 31 + `object`.count
        result = 31 * result + `object`.value
        return result
    }

    public override fun equals(object1: FilterItemValueInt, object2: FilterItemValueInt): Boolean {
        return object1.count == object2.count
                && object1.value == object2.value
    }

    override fun toString(`object`: FilterItemValueInt): String {
        return "{ _class_=ru.valvonex.models.filter.item.FilterItemValueInt" +
                ", count=" + `object`.count +
                ", value=" + `object`.value + " }"
    }

    override fun getCurrentVersion(): Int {
        return 515322732
    }
}
