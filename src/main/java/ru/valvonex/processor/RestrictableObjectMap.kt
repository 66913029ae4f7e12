/*
 * Maps Restrictable, a boolean available plus a nullable string restricted, onto the ObjectMap
 * operations of creating, reading from JSON by name or from a Parcel in order, cloning, hashing,
 * comparing and printing. The boolean goes through JacksonJsoner.tryParseBoolean from JSON and
 * Serializer.readBoolean from a Parcel, while the string is read directly and interned.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Restrictable

/**
 * GENERATED CODE
 * <br></br>
 *
 * @see ru.valvonex.models.content.Restrictable
 */
class RestrictableObjectMap : ObjectMap<Restrictable> {
    override fun create(): Restrictable {
        return Restrictable()
    }

    /**
     * A negative length throws NegativeArraySizeException; otherwise every slot starts as null.
     */
    override fun createArray(length: Int): Array<Restrictable?> {
        return arrayOfNulls<Restrictable>(length)
    }

    override fun read(fieldName: String, obj: Restrictable, json: JsonParser, node: JsonNode?): Boolean {
        if ("available" == fieldName) {
            obj.available = JacksonJsoner.tryParseBoolean(json)
            return true
        }
        if ("restricted" == fieldName) {
            obj.restricted = json.getValueAsString()?.intern()
            return true
        }
        return false
    }

    /**
     * Fields are read in alphabetical order, available before restricted, and the data must have
     * been written in that same order.
     */
    override fun read(obj: Restrictable, parcel: Parcel) {
        obj.available = Serializer.readBoolean(parcel)
        obj.restricted = parcel.readString()?.intern()
    }

    override fun clone(objectFrom: Restrictable): Restrictable {
        val objectTo: Restrictable = create()
        objectTo.available = objectFrom.available
        objectTo.restricted = objectFrom.restricted
        return objectTo
    }

    override fun hashCode(obj: Restrictable): Int {
        // With available true and restricted null the result is (31 + 1231) * 31 = 39122; with
        // available false it is (31 + 1237) * 31 = 39308.
        var hash = 31 + if (obj.available) 1231 else 1237
        hash = hash * 31 + (obj.restricted?.hashCode() ?: 0)
        return hash
    }

    override fun equals(obj1: Restrictable, obj2: Restrictable): Boolean {
        return (obj1.available == obj2.available
                && obj1.restricted == obj2.restricted)
    }

    override fun toString(obj: Restrictable): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.content.Restrictable")
        sb.append(", available=").append(obj.available)
        sb.append(", restricted=").append(obj.restricted)
        sb.append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int {
        return -160687198
    }
}
