/*
 * Maps ContentQualityArray, a wrapper around one array of ContentQuality enum values, between
 * JSON, a parcel and memory. Both readers pass the whole array to shared helpers together with the
 * enum class. Equality, hashing and the text form use java.util.Arrays, so they depend on the
 * array's contents rather than its identity.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.ContentQualityArray
import ru.valvonex.models.format.ContentQuality
import java.io.IOException

class ContentQualityArrayObjectMap : ObjectMap<ContentQualityArray> {
    override fun create(): ContentQualityArray = ContentQualityArray()
    override fun createArray(arraySize: Int): Array<ContentQualityArray?> = arrayOfNulls(arraySize)
    override fun getCurrentVersion(): Int = 1197777622

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentQualityArray, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "value" -> {
                obj.value = JacksonJsoner.readEnumArray(json, ContentQuality::class.java)
                return true
            }
            else -> return false
        }
    }

    override fun read(obj: ContentQualityArray, parcel: Parcel) {
        obj.value = Serializer.readEnumArray(parcel, ContentQuality::class.java)
    }

    override fun clone(source: ContentQualityArray): ContentQualityArray {
        val result = create()
        // Unlike a plain field, the array is not assigned but passed through Copier.cloneArray
        // with its element class.
        result.value = Copier.cloneArray(source.value, ContentQuality::class.java)
        return result
    }

    /**
     * Arrays.hashCode gives 0 for a null array and 1 for an empty one, so these hash to 31 and 32.
     * Arrays.equals treats two null arrays as equal.
     */
    override fun hashCode(obj: ContentQualityArray): Int = 31 + java.util.Arrays.hashCode(obj.value)
    override fun equals(obj1: ContentQualityArray, obj2: ContentQualityArray): Boolean =
        java.util.Arrays.equals(obj1.value, obj2.value)

    override fun toString(obj: ContentQualityArray): String =
        "{ _class_=ru.valvonex.models.ContentQualityArray, value=${java.util.Arrays.toString(obj.value)} }"
}
