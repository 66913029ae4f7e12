/*
 * Converts Person records to and from JSON and Parcel form, and supplies clone, hash, equality and
 * text forms for them. Scalar fields are handled inline. The images and person_types fields are
 * passed to JacksonJsoner, Serializer and Copier by their model class, so PersonImages and
 * PersonType parsing happens in their own mappings. Every string that is read is interned, so
 * repeated names share one String instance.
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
import ru.valvonex.models.content.PersonImages
import ru.valvonex.models.content.PersonType

class PersonObjectMap : ObjectMap<Person> {
    override fun create() = Person()

    override fun createArray(i: Int) = arrayOfNulls<Person>(i)

    override fun read(fieldName: String, obj: Person, json: JsonParser, node: JsonNode?): Boolean {
        // Returns true once a known key is stored, and false for any other key without touching
        // obj. For string fields, the safe call keeps a null value null instead of interning it.
        when (fieldName) {
            "firstName" -> obj.firstName = json.valueAsString?.intern()
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "images" -> obj.images = JacksonJsoner.readObject(json, node, PersonImages::class.java)
            "lastName" -> obj.lastName = json.valueAsString?.intern()
            "name" -> obj.name = json.valueAsString?.intern()
            "person_types" -> obj.person_types = JacksonJsoner.readArray(json, node, PersonType::class.java)
            else -> return false
        }
        return true
    }

    override fun read(obj: Person, parcel: Parcel) {
        // The six fields are read strictly in this order. Reordering these lines would shift every
        // later value, so the order has to mirror how the parcel was written.
        obj.firstName = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        obj.images = Serializer.read(parcel, PersonImages::class.java)
        obj.lastName = parcel.readString()?.intern()
        obj.name = parcel.readString()?.intern()
        obj.person_types = Serializer.readArray(parcel, PersonType::class.java)
    }

    override fun clone(source: Person) =
        create().apply {
            // Strings and id are assigned directly because they are immutable. Only images and
            // person_types go through Copier.
            firstName = source.firstName
            id = source.id
            images = Copier.cloneObject(source.images, PersonImages::class.java)
            lastName = source.lastName
            name = source.name
            person_types = Copier.cloneArray(source.person_types, PersonType::class.java)
        }

    override fun hashCode(obj: Person): Int =
        (((((Objects.hashCode(obj.firstName) + 31) * 31 + obj.id) * 31 + Objects.hashCode(obj.images)) * 31
                + Objects.hashCode(obj.lastName)) * 31 + Objects.hashCode(obj.name)) * 31 +
                Arrays.hashCode(obj.person_types)

    override fun equals(obj1: Person, obj2: Person): Boolean =
        Objects.equals(obj1.firstName, obj2.firstName) && obj1.id == obj2.id &&
                Objects.equals(obj1.images, obj2.images) && Objects.equals(obj1.lastName, obj2.lastName) &&
                Objects.equals(obj1.name, obj2.name) && Arrays.equals(obj1.person_types, obj2.person_types)

    override fun toString(obj: Person) =
        "{ _class_=ru.valvonex.models.content.Person, firstName=${Objects.toString(obj.firstName)}, id=${obj.id}, images=${Objects.toString(obj.images)}, lastName=${Objects.toString(obj.lastName)}, name=${Objects.toString(obj.name)}, person_types=${Arrays.toString(obj.person_types)} }"

    override fun getCurrentVersion() = 1401926649
}
