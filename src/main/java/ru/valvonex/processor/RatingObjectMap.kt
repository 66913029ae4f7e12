/*
 * Maps the Rating model, whose only field, ready, is a nested RatingInfo. JSON, Parcel and copy
 * handling each pass that field to the generic helpers with RatingInfo::class.java, so the float
 * scores are handled by the RatingInfo mapping.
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
import ru.valvonex.models.content.RatingInfo
import java.io.IOException
import java.util.Objects

class RatingObjectMap : ObjectMap<Rating> {

    override fun getCurrentVersion(): Int {
        return 1988643239
    }

    override fun create(): Rating {
        return Rating()
    }

    override fun createArray(size: Int): Array<Rating?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: Rating, jp: JsonParser, tree: JsonNode?): Boolean {
        when (fieldName) {
            "ready" -> {
                `object`.ready = JacksonJsoner.readObject<RatingInfo?>(jp, tree, RatingInfo::class.java)
                return true
            }
        }
        return false
    }

    override fun read(`object`: Rating, p: Parcel) {
        // The nested RatingInfo is the only content of this type's Parcel form.
        `object`.ready = Serializer.read<RatingInfo?>(p, RatingInfo::class.java)
    }

    override fun clone(original: Rating): Rating {
        val `object` = create()
        `object`.ready = Copier.cloneObject<RatingInfo?>(original.ready, RatingInfo::class.java)
        return `object`
    }

    override fun hashCode(`object`: Rating): Int {
        // A null ready hashes to 0, giving 31; otherwise the result is 31 plus the RatingInfo's
        // own hash.
        return 31 + Objects.hashCode(`object`.ready)
    }

    override fun equals(obj1: Rating, obj2: Rating): Boolean {
        return Objects.equals(obj1.ready, obj2.ready)
    }

    override fun toString(`object`: Rating): String {
        val result = StringBuilder("{ _class_=ru.valvonex.models.content.Rating, ")
        result.append("ready=")
        result.append(`object`.ready)
        return result.append(" }").toString()
    }
}
