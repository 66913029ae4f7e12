/*
 * Maps Sport objects, which have an Int id and a nullable name, between JSON fields, a Parcel,
 * copies, hashes, equality checks and text. The JSON reader handles one field name per call and
 * reports whether it knew the name. The Parcel reader reads id first and then name.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.broadcast.Sport

class SportObjectMap : ObjectMap<Sport> {
    override fun create(): Sport {
        return Sport()
    }

    override fun createArray(arraySize: Int): Array<Sport?> {
        return arrayOfNulls(arraySize)
    }

    @Throws(IOException::class)
    override fun read(
            fieldName: String,
            obj: Sport,
            json: JsonParser,
            node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
            }
            "name" -> {
                obj.name = json.valueAsString?.intern()
            }
            else -> return false
        }
        // This is reached only for the two known names; any other name has already returned false.
        return true
    }

    override fun read(obj: Sport, parcel: Parcel) {
        obj.id = parcel.readInt()
        obj.name = parcel.readString()?.intern()
    }

    override fun clone(source: Sport): Sport {
        val to = create()
        to.id = source.id
        to.name = source.name
        return to
    }

    override fun hashCode(obj: Sport): Int {
        val prime = 31
        var result = 1
        // Because id is a non-null Int, it is added directly. Example: id 5 with a null name gives
        // 31*1+5 = 36, then 31*36+0 = 1116.
        result = prime * result + obj.id
        result = prime * result + (obj.name?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: Sport, obj2: Sport): Boolean {
        return (obj1.id == obj2.id
                && obj1.name == obj2.name)
    }

    override fun toString(obj: Sport): String {
        return "{ _class_=ru.valvonex.models.broadcast.Sport, id=${obj.id}, name=${obj.name} }"
    }

    /**
     * Returns a fixed constant, the same number that StageObjectMap returns.
     */
    override fun getCurrentVersion(): Int {
        return 1110313211
    }
}
