/*
 * Reads, copies, hashes, compares and prints PersonType values made of an id and a title.
 * PersonType is the element type that PersonObjectMap reads for person_types.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.PersonType

class PersonTypeObjectMap : ObjectMap<PersonType> {
    override fun create() = PersonType()

    override fun createArray(i: Int) = arrayOfNulls<PersonType>(i)

    override fun read(fieldName: String, obj: PersonType, json: JsonParser, node: JsonNode?): Boolean {
        // Keys other than "id" and "title" return false and leave obj unchanged.
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: PersonType, parcel: Parcel) {
        // id is read before title, and this order has to match how the parcel was written.
        obj.id = parcel.readInt()
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(source: PersonType) =
        create().apply {
            id = source.id
            title = source.title
        }

    /**
     * For example, id 2 with a null title gives (2 + 31) * 31 + 0 = 1023.
     */
    override fun hashCode(obj: PersonType): Int = (obj.id + 31) * 31 + Objects.hashCode(obj.title)

    override fun equals(obj1: PersonType, obj2: PersonType): Boolean =
        obj1.id == obj2.id && Objects.equals(obj1.title, obj2.title)

    override fun toString(obj: PersonType) =
        "{ _class_=ru.valvonex.models.content.PersonType, id=${obj.id}, title=${Objects.toString(obj.title)} }"

    override fun getCurrentVersion() = 1110313211
}
