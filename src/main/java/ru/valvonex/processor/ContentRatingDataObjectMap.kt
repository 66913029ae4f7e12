/*
 * Maps ContentRatingData, an overall integer value plus an array of ContentRatingCriterionData,
 * between JSON, a parcel and memory. The array is read through JacksonJsoner.readArray or
 * Serializer.readArray with the element class and copied through Copier.cloneArray. It is
 * compared, hashed and printed with java.util.Arrays, so each element's own equals, hashCode and
 * toString decide those results.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.ContentRatingCriterionData
import ru.valvonex.models.ContentRatingData
import java.io.IOException

class ContentRatingDataObjectMap : ObjectMap<ContentRatingData> {
    override fun create(): ContentRatingData = ContentRatingData()
    override fun createArray(arraySize: Int): Array<ContentRatingData?> = arrayOfNulls(arraySize)
    override fun getCurrentVersion(): Int = -1166638273

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentRatingData, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "criterions" -> {
                // Unlike the scalar cases, this one also passes the JsonNode on to readArray,
                // together with the element class.
                obj.criterions = JacksonJsoner.readArray(json, node, ContentRatingCriterionData::class.java)
                return true
            }
            "value" -> {
                obj.value = JacksonJsoner.tryParseInteger(json)
                return true
            }
            else -> return false
        }
    }

    override fun read(obj: ContentRatingData, parcel: Parcel) {
        // In the parcel, criterions comes first and value second, and these reads depend on that
        // order.
        obj.criterions = Serializer.readArray(parcel, ContentRatingCriterionData::class.java)
        obj.value = parcel.readInt()
    }

    override fun clone(source: ContentRatingData): ContentRatingData {
        val result = create()
        result.criterions = Copier.cloneArray(source.criterions, ContentRatingCriterionData::class.java)
        result.value = source.value
        return result
    }

    override fun hashCode(obj: ContentRatingData): Int {
        var hash = 1

        // A null criterions array contributes 0 and an empty one contributes 1. So a null array
        // with value 4 hashes to 31*31+4 = 965.
        hash = 31 * hash + java.util.Arrays.hashCode(obj.criterions)

        hash = 31 * hash + obj.value

        return hash
    }

    override fun equals(obj1: ContentRatingData, obj2: ContentRatingData): Boolean {
        return java.util.Arrays.equals(obj1.criterions, obj2.criterions) && obj1.value == obj2.value
    }

    override fun toString(obj: ContentRatingData): String {
        return "{ _class_=ru.valvonex.models.ContentRatingData, criterions=${java.util.Arrays.toString(obj.criterions)}, value=${obj.value} }"
    }
}
