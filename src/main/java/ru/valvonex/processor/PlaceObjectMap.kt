/*
 * Maps a broadcast Place, an id and a name, through JSON, Parcel, cloning, hashing, equality and
 * toString.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.broadcast.Place

class PlaceObjectMap : ObjectMap<Place> {
    override fun create() = Place()

    override fun createArray(i: Int) = arrayOfNulls<Place>(i)

    override fun read(fieldName: String, obj: Place, json: JsonParser, node: JsonNode?): Boolean {
        // Only "id" and "name" are taken, and any other key returns false.
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "name" -> obj.name = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: Place, parcel: Parcel) {
        // id is read before name, matching the order in which the values were written.
        obj.id = parcel.readInt()
        obj.name = parcel.readString()?.intern()
    }

    override fun clone(source: Place) =
        create().apply {
            id = source.id
            name = source.name
        }

    /**
     * For example, id 5 with a null name gives (5 + 31) * 31 + 0 = 1116.
     */
    override fun hashCode(obj: Place): Int = (obj.id + 31) * 31 + Objects.hashCode(obj.name)

    override fun equals(obj1: Place, obj2: Place): Boolean =
        obj1.id == obj2.id && Objects.equals(obj1.name, obj2.name)

    override fun toString(obj: Place) =
        "{ _class_=ru.valvonex.models.broadcast.Place, id=${obj.id}, name=${Objects.toString(obj.name)} }"

    override fun getCurrentVersion() = 1110313211
}
