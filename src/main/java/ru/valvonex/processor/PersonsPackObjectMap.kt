/*
 * Maps PersonsPack, an id and a title plus an array of Person, through JSON, Parcel, cloning,
 * hashing, equality and toString. The persons array is handed to JacksonJsoner, Serializer and
 * Copier by Person's class, so each element goes through the Person mapping. id and title are
 * handled directly here.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Arrays
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Person
import ru.valvonex.models.content.PersonsPack

class PersonsPackObjectMap : ObjectMap<PersonsPack> {
    override fun create() = PersonsPack()

    override fun createArray(i: Int) = arrayOfNulls<PersonsPack>(i)

    override fun read(fieldName: String, obj: PersonsPack, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "persons" -> obj.persons = JacksonJsoner.readArray(json, node, Person::class.java)
            "title" -> obj.title = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: PersonsPack, parcel: Parcel) {
        obj.id = parcel.readInt()
        // persons sits between id and title in the parcel, so these three reads must keep this
        // order.
        obj.persons = Serializer.readArray(parcel, Person::class.java)
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(source: PersonsPack) =
        create().apply {
            id = source.id
            // title is shared rather than copied because String is immutable, while the array goes
            // through Copier.
            persons = Copier.cloneArray(source.persons, Person::class.java)
            title = source.title
        }

    override fun hashCode(obj: PersonsPack): Int =
        ((obj.id + 31) * 31 + Arrays.hashCode(obj.persons)) * 31 + Objects.hashCode(obj.title)

    override fun equals(obj1: PersonsPack, obj2: PersonsPack): Boolean =
        obj1.id == obj2.id && Arrays.equals(obj1.persons, obj2.persons) && Objects.equals(obj1.title, obj2.title)

    override fun toString(obj: PersonsPack) =
        "{ _class_=ru.valvonex.models.content.PersonsPack, id=${obj.id}, persons=${Arrays.toString(obj.persons)}, title=${Objects.toString(obj.title)} }"

    override fun getCurrentVersion() = 1190798358
}
