/*
 * Maps FilterItemId, a pair of integers named count and id, between JSON fields, Parcel data and
 * copies, with value-based equality, hashing and text. Both fields are plain integers, so clone
 * copies them directly and hashCode adds them without null checks.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.filter.item.FilterItemId
import java.io.IOException

class FilterItemIdObjectMap : ObjectMap<FilterItemId> {
    override fun create(): FilterItemId {
        return FilterItemId()
    }

    override fun createArray(size: Int): Array<FilterItemId?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FilterItemId, json: JsonParser, node: JsonNode?): Boolean {
        if ("count" == fieldName) {
            // Both numbers go through JacksonJsoner.tryParseInteger, and any name other than count
            // or id falls to the false branch.
            obj.count = JacksonJsoner.tryParseInteger(json)
        } else if ("id" == fieldName) {
            obj.id = JacksonJsoner.tryParseInteger(json)
        } else {
            return false
        }
        return true
    }

    override fun read(`object`: FilterItemId, `in`: Parcel) {
        // The read order is fixed, count first and then id, so swapping these lines would exchange
        // the two values.
        `object`.count = `in`.readInt()
        `object`.id = `in`.readInt()
    }

    override fun clone(object1: FilterItemId): FilterItemId {
        val object2 = create()
        object2.count = object1.count
        object2.id = object1.id
        return object2
    }

    public override fun hashCode(`object`: FilterItemId): Int {
        // With count 2 and id 5 the result is 31 + 2 = 33, then 33 * 31 + 5 = 1028, and larger
        // values wrap around in Int arithmetic.
        var result = 31 + `object`.count
        result = 31 * result + `object`.id
        return result
    }

    public override fun equals(object1: FilterItemId, object2: FilterItemId): Boolean {
        return object1.count == object2.count
                && object1.id == object2.id
    }

    override fun toString(`object`: FilterItemId): String {
        return "{ _class_=ru.valvonex.models.filter.item.FilterItemId" +
                ", count=" + `object`.count +
                ", id=" + `object`.id + " }"
    }

    override fun getCurrentVersion(): Int {
        return 515322732
    }
}
