/*
 * Maps ContentRatingCriterionData, which has an integer id, value and weight and a nullable name,
 * between JSON, a parcel and memory. The parcel reader, clone, hashCode, equals and toString all
 * use the field order id, name, value, weight. ContentRatingDataObjectMap uses this class as the
 * element type of its criterions array.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.ContentRatingCriterionData
import java.io.IOException

class ContentRatingCriterionDataObjectMap : ObjectMap<ContentRatingCriterionData> {
    override fun create(): ContentRatingCriterionData = ContentRatingCriterionData()
    override fun createArray(arraySize: Int): Array<ContentRatingCriterionData?> = arrayOfNulls(arraySize)
    override fun getCurrentVersion(): Int = -1503408101

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentRatingCriterionData, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "name" -> {
                // Only the string field is interned, while the three numeric fields go through
                // tryParseInteger.
                obj.name = json.valueAsString?.intern()
                return true
            }
            "value" -> {
                obj.value = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "weight" -> {
                obj.weight = JacksonJsoner.tryParseInteger(json)
                return true
            }
            else -> return false
        }
    }

    /**
     * The reads are positional and mix int and string calls, so if the layout differs, each later
     * read takes the wrong value.
     */
    override fun read(obj: ContentRatingCriterionData, parcel: Parcel) {
        obj.id = parcel.readInt()
        obj.name = parcel.readString()?.intern()
        obj.value = parcel.readInt()
        obj.weight = parcel.readInt()
    }

    override fun clone(source: ContentRatingCriterionData): ContentRatingCriterionData {
        val result = create()
        result.id = source.id
        result.name = source.name
        result.value = source.value
        result.weight = source.weight
        return result
    }

    /**
     * Ints enter the fold directly, and name goes through Objects.hashCode, which gives 0 for
     * null. For example, id 2, a null name, value 0 and weight 1 give 33, then 1023, then 31713,
     * then 983104.
     */
    override fun hashCode(obj: ContentRatingCriterionData): Int {
        var hash = 1

        hash = 31 * hash + obj.id

        hash *= 31
        hash += java.util.Objects.hashCode(obj.name)

        hash = 31 * hash + obj.value

        hash = 31 * hash + obj.weight

        return hash
    }

    override fun equals(obj1: ContentRatingCriterionData, obj2: ContentRatingCriterionData): Boolean {
        return obj1.id == obj2.id && java.util.Objects.equals(obj1.name, obj2.name) && obj1.value == obj2.value && obj1.weight == obj2.weight
    }

    override fun toString(obj: ContentRatingCriterionData): String {
        return "{ _class_=ru.valvonex.models.ContentRatingCriterionData, id=${obj.id}, name=${java.util.Objects.toString(obj.name)}, value=${obj.value}, weight=${obj.weight} }"
    }
}
