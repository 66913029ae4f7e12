/*
 * Maps Stage objects, which have an Int id and a nullable name, between JSON fields, a Parcel,
 * copies, hashes, equality checks and text. It follows the same pattern as SportObjectMap. The
 * JSON reader sets one field per call and returns false for other names. The Parcel reader fills
 * both fields at once.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.broadcast.Stage

class StageObjectMap : ObjectMap<Stage> {
    override fun create(): Stage {
        return Stage()
    }

    override fun createArray(arraySize: Int): Array<Stage?> {
        return arrayOfNulls(arraySize)
    }

    @Throws(IOException::class)
    override fun read(
            fieldName: String,
            obj: Stage,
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
        return true
    }

    override fun read(obj: Stage, parcel: Parcel) {
        // id is read before name, matching the order in which every other method lists the fields.
        obj.id = parcel.readInt()
        obj.name = parcel.readString()?.intern()
    }

    override fun clone(source: Stage): Stage {
        val to = create()
        to.id = source.id
        to.name = source.name
        return to
    }

    override fun hashCode(obj: Stage): Int {
        val prime = 31
        var result = 1
        // Example: id 2 with a null name gives 31*1+2 = 33, then 31*33+0 = 1023.
        result = prime * result + obj.id
        result = prime * result + (obj.name?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: Stage, obj2: Stage): Boolean {
        return (obj1.id == obj2.id
                && obj1.name == obj2.name)
    }

    override fun toString(obj: Stage): String {
        // The _class_ entry names the model type, so text from different maps whose fields are
        // equal can still be told apart.
        return "{ _class_=ru.valvonex.models.broadcast.Stage, id=${obj.id}, name=${obj.name} }"
    }

    override fun getCurrentVersion(): Int {
        return 1110313211
    }
}
