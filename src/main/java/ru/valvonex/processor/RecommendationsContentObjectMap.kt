/*
 * Maps RecommendationsContent for the ObjectMap contract: reading from JSON and from a Parcel,
 * cloning, value equality, hashing and text. JSON reading goes one field at a time. The caller
 * passes each field name with a parser on its value, and only "result" and "title" are taken.
 * Parcel reading fills both fields in one call in a fixed order, the result array first and then
 * title. The remaining methods compare, hash and print the same two fields, with the array handled
 * element by element.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.LightContent
import ru.valvonex.models.content.RecommendationsContent

class RecommendationsContentObjectMap : ObjectMap<RecommendationsContent> {
    override fun getCurrentVersion(): Int = 680701355

    override fun create(): RecommendationsContent = RecommendationsContent()

    override fun createArray(count: Int): Array<RecommendationsContent?> = arrayOfNulls<RecommendationsContent>(count)

    /**
     * Returns true only for the two handled keys. Any other name returns false and leaves obj
     * untouched.
     */
    override fun read(fieldName: String, obj: RecommendationsContent, parser: JsonParser, childNode: JsonNode?): Boolean {
        return when (fieldName) {
            "result" -> {
                obj.result = JacksonJsoner.readArray(parser, childNode, LightContent::class.java)
                true
            }
            "title" -> {
                // Interning makes equal titles share one String instance. A null value stays null
                // through the safe call.
                obj.title = parser.getValueAsString()?.intern()
                true
            }
            else -> false
        }
    }

    override fun read(obj: RecommendationsContent, source: Parcel) {
        // The array is read before the string, so swapping these two lines would misread every
        // parcel.
        obj.result = Serializer.readArray<LightContent>(source, LightContent::class.java)
        obj.title = source.readString()?.intern()
    }

    public override fun clone(_source: RecommendationsContent): RecommendationsContent {
        val _result = create()
        // The array goes through Copier.cloneArray, while title shares the same reference, as
        // String is immutable.
        _result.result = Copier.cloneArray(_source.result, LightContent::class.java)
        _result.title = _source.title
        return _result
    }

    public override fun hashCode(obj: RecommendationsContent): Int {
        var result = 1
        // Arrays.hashCode combines element hashes and gives 0 for a null array. With both fields
        // null the hash is 31*(31*1+0)+0 = 961.
        result = 31 * result + java.util.Arrays.hashCode(obj.result)
        result = 31 * result + java.util.Objects.hashCode(obj.title)
        return result
    }

    public override fun equals(obj1: RecommendationsContent, obj2: RecommendationsContent): Boolean {
        return java.util.Arrays.equals(obj1.result, obj2.result) &&
                java.util.Objects.equals(obj1.title, obj2.title)
    }

    public override fun toString(obj: RecommendationsContent): String {
        return "{ _class_=ru.valvonex.models.content.RecommendationsContent" +
                ", result=" + java.util.Arrays.toString(obj.result) + ", title=" + java.util.Objects.toString(obj.title) + " }"
    }
}
