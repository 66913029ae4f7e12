/*
 * Handles CastInfo, which holds an integer id, an interned string key and a CastInfoType enum. It
 * covers reading JSON field by field, reading a Parcel, copying, hashing, equality and toString.
 * Every method touches the same three fields, so adding a field means updating each method here.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.cast.CastInfo
import ru.valvonex.models.cast.CastInfoType

class CastInfoObjectMap : ObjectMap<CastInfo> {
    override fun getCurrentVersion(): Int {
        return -1664941984
    }

    override fun create(): CastInfo {
        return CastInfo()
    }

    override fun createArray(size: Int): Array<CastInfo?> {
        return arrayOfNulls(size)
    }

    /**
     * Keys are matched exactly and case-sensitively; unknown keys return false.
     */
    override fun read(fieldName: String, baseobj: CastInfo, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> {
                baseobj.id = JacksonJsoner.tryParseInteger(jp)
                return true
            }
            "key" -> {
                // Null JSON values stay null; other values are interned.
                baseobj.key = jp.valueAsString?.intern()
                return true
            }
            "type" -> {
                baseobj.type = JacksonJsoner.readEnum(jp.valueAsString, CastInfoType::class.java)
                return true
            }
        }
        return false
    }

    /**
     * The reads must stay in the order id, key, type to match the parcel's layout.
     */
    override fun read(baseobj: CastInfo, parcel: Parcel) {
        baseobj.id = parcel.readInt()
        baseobj.key = parcel.readString()?.intern()
        baseobj.type = Serializer.readEnum(parcel, CastInfoType::class.java)
    }

    override fun clone(source: CastInfo): CastInfo {
        val result = CastInfo()
        result.id = source.id
        result.key = source.key
        result.type = source.type
        return result
    }

    override fun hashCode(obj: CastInfo): Int {
        var result = 1
        // With id 7 and both key and type null, the steps give 31+7=38, then 1178, then 36518.
        result = 31 * result + obj.id
        result = 31 * result + (obj.key?.hashCode() ?: 0)
        result = 31 * result + (obj.type?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: CastInfo, obj2: CastInfo): Boolean {
        return obj1.id == obj2.id
                && obj1.key == obj2.key
                && obj1.type == obj2.type
    }

    override fun toString(obj: CastInfo): String {
        val result = StringBuilder()
        result.append("{ _class_=ru.valvonex.models.cast.CastInfo, id=")
        result.append(obj.id)
        result.append(", key=")
        result.append(obj.key)
        result.append(", type=")
        result.append(obj.type)
        result.append(" }")
        return result.toString()
    }
}
