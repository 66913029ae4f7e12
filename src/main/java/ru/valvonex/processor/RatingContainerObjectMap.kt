/*
 * Maps the RatingContainer model, whose only field is a nested Rating. Each operation hands that
 * field to the generic helpers JacksonJsoner, Serializer and Copier with Rating::class.java, so
 * the work for the inner object is done by the mapping for Rating.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.RatingContainer
import java.io.IOException
import java.util.Objects

class RatingContainerObjectMap : ObjectMap<RatingContainer> {

    override fun getCurrentVersion(): Int {
        return -1242970791
    }

    override fun create(): RatingContainer {
        return RatingContainer()
    }

    override fun createArray(size: Int): Array<RatingContainer?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: RatingContainer, jp: JsonParser, tree: JsonNode?): Boolean {
        when (fieldName) {
            "rating" -> {
                `object`.rating = JacksonJsoner.readObject<Rating?>(jp, tree, Rating::class.java)
                return true
            }
        }
        return false
    }

    override fun read(`object`: RatingContainer, p: Parcel) {
        // The whole Parcel content for this type is the single nested Rating, read through
        // Serializer.
        `object`.rating = Serializer.read<Rating?>(p, Rating::class.java)
    }

    override fun clone(original: RatingContainer): RatingContainer {
        val `object` = create()
        // The nested Rating is passed to Copier.cloneObject, not shared by assignment.
        `object`.rating = Copier.cloneObject<Rating?>(original.rating, Rating::class.java)
        return `object`
    }

    override fun hashCode(`object`: RatingContainer): Int {
        // Gives 31 + the Rating's hash; Objects.hashCode turns a null rating into 0, so an empty
        // container hashes to 31.
        return 31 + Objects.hashCode(`object`.rating)
    }

    override fun equals(obj1: RatingContainer, obj2: RatingContainer): Boolean {
        return Objects.equals(obj1.rating, obj2.rating)
    }

    override fun toString(`object`: RatingContainer): String {
        val result = StringBuilder("{ _class_=ru.valvonex.models.content.RatingContainer, ")
        result.append("rating=")
        result.append(`object`.rating)
        return result.append(" }").toString()
    }
}
