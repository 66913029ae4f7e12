/*
 * Maps StringArray objects through their one handled field, value, which is a string array,
 * between JSON fields, a Parcel, copies, hashes, equality checks and text. Array work is handed to
 * helpers: JacksonJsoner.readArray for JSON, Serializer.readStringArray for the Parcel and
 * Copier.cloneArray for copies. Hashing, equality and text use Kotlin's content functions, so
 * elements are compared rather than array identity.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.StringArray

class StringArrayObjectMap : ObjectMap<StringArray> {
    override fun create(): StringArray {
        return StringArray()
    }

    override fun createArray(arraySize: Int): Array<StringArray?> {
        return arrayOfNulls(arraySize)
    }

    @Throws(IOException::class)
    override fun read(
            fieldName: String,
            obj: StringArray,
            json: JsonParser,
            node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "value" -> {
                // Unlike the scalar maps, this passes the JsonNode along with the parser, together
                // with String as the element class.
                obj.value = JacksonJsoner.readArray(json, node, String::class.java)
            }
            else -> return false
        }
        return true
    }

    override fun read(obj: StringArray, parcel: Parcel) {
        obj.value = Serializer.readStringArray(parcel)
    }

    override fun clone(source: StringArray): StringArray {
        val to = create()
        to.value = Copier.cloneArray(source.value, String::class.java)
        return to
    }

    override fun hashCode(obj: StringArray): Int {
        val prime = 31
        var result = 1
        // A null array adds 0, giving 31; otherwise the element-wise content hash is used, so
        // arrays with equal contents hash alike.
        result = prime * result + (obj.value?.contentHashCode() ?: 0)
        return result
    }

    override fun equals(obj1: StringArray, obj2: StringArray): Boolean {
        // contentEquals compares the arrays element by element and treats two null arrays as
        // equal.
        return obj1.value.contentEquals(obj2.value)
    }

    override fun toString(obj: StringArray): String {
        return "{ _class_=ru.valvonex.models.StringArray, value=${obj.value.contentToString()} }"
    }

    override fun getCurrentVersion(): Int {
        return 366142910
    }
}
