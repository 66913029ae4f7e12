/*
 * Maps PersonImages between JSON, a Parcel, cloning, hashing, equality and text, field by field.
 * JSON is handled one key per read call, while Parcel reading takes both images in a fixed order.
 * Nested Image values are passed to JacksonJsoner, Serializer and Copier by their class rather
 * than parsed here.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.PersonImages

class PersonImagesObjectMap : ObjectMap<PersonImages> {
    override fun create() = PersonImages()

    override fun createArray(i: Int) = arrayOfNulls<PersonImages>(i)

    override fun read(fieldName: String, obj: PersonImages, json: JsonParser, node: JsonNode?): Boolean {
        // Only the keys "0x0" and "298x357" are recognised. Any other key returns false and leaves
        // obj unchanged.
        when (fieldName) {
            "0x0" -> obj.image = JacksonJsoner.readObject(json, node, Image::class.java)
            "298x357" -> obj.imagePortrait = JacksonJsoner.readObject(json, node, Image::class.java)
            else -> return false
        }
        return true
    }

    override fun read(obj: PersonImages, parcel: Parcel) {
        // Reads are sequential, so image must come before imagePortrait to match the order in
        // which the values sit in the parcel.
        obj.image = Serializer.read(parcel, Image::class.java)
        obj.imagePortrait = Serializer.read(parcel, Image::class.java)
    }

    override fun clone(source: PersonImages) =
        create().apply {
            image = Copier.cloneObject(source.image, Image::class.java)
            imagePortrait = Copier.cloneObject(source.imagePortrait, Image::class.java)
        }

    /**
     * The first hash is seeded by adding 31. With both images null, the result is (0 + 31) * 31 +
     * 0 = 961.
     */
    override fun hashCode(obj: PersonImages): Int =
        (Objects.hashCode(obj.image) + 31) * 31 + Objects.hashCode(obj.imagePortrait)

    override fun equals(obj1: PersonImages, obj2: PersonImages): Boolean =
        Objects.equals(obj1.image, obj2.image) && Objects.equals(obj1.imagePortrait, obj2.imagePortrait)

    override fun toString(obj: PersonImages) =
        "{ _class_=ru.valvonex.models.content.PersonImages, image=${Objects.toString(obj.image)}, imagePortrait=${Objects.toString(obj.imagePortrait)} }"

    override fun getCurrentVersion() = 1593555564
}
