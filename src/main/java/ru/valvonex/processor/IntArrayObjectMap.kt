/*
 * Adapts the IntArray model to the ObjectMap contract by building empty instances, filling the
 * single values field from JSON or a parcel, and giving copy, equality, hash and text for it.
 * Copy, equality and hash all work on the array's contents rather than on its reference.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.IntArray

class IntArrayObjectMap : ObjectMap<IntArray> {
    override fun create(): IntArray {
        return IntArray()
    }

    override fun createArray(size: Int): Array<IntArray?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return 104431
    }

    override fun read(fieldName: String, obj: IntArray, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "values" -> {
                obj.values = JacksonJsoner.readIntArray(json)
                return true
            }

            else -> return false
        }
    }

    override fun read(obj: IntArray, parcel: Parcel) {
        obj.values = Serializer.readIntArray(parcel)
    }

    override fun clone(source: IntArray): IntArray {
        val dst = create()
        val a = source.values
        // The copy gets its own array, so changing dst.values later leaves source untouched; a
        // null array stays null.
        dst.values = if ((a == null)) null else java.util.Arrays.copyOf(a, a.size)
        return dst
    }

    override fun hashCode(obj: IntArray): Int {
        var hsc = 1
        // Arrays.hashCode gives 0 for null, so a null array hashes to 31; for values [5] it gives
        // 31*1+5 = 36, so the result is 31+36 = 67.
        hsc = (31 * hsc + java.util.Arrays.hashCode(obj.values))
        return hsc
    }

    override fun equals(obj1: IntArray, obj2: IntArray): Boolean {
        // Compares element by element; two null arrays are equal, while null against an empty
        // array is not.
        return (java.util.Arrays.equals(obj1.values, obj2.values))
    }

    override fun toString(obj: IntArray): String {
        return "{ _class_=ru.valvonex.models.IntArray, values=" + java.util.Arrays.toString(obj.values) + " }"
    }
}
