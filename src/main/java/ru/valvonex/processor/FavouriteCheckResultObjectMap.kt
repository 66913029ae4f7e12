/*
 * Maps FavouriteCheckResult, two type strings and an integer object id, between JSON fields,
 * Parcel data and copies, and gives it value-based equality, hashing and text. JSON field names
 * are dispatched with a when expression. The Parcel read takes the three values in a fixed order:
 * string, int, string.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.FavouriteCheckResult
import java.io.IOException

class FavouriteCheckResultObjectMap : ObjectMap<FavouriteCheckResult> {
    override fun create(): FavouriteCheckResult {
        return FavouriteCheckResult()
    }

    override fun createArray(size: Int): Array<FavouriteCheckResult?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FavouriteCheckResult, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "favourite_type" -> obj.favourite_type = json.valueAsString?.intern()
            "object_id" -> obj.object_id = JacksonJsoner.tryParseInteger(json)
            "object_type" -> obj.object_type = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(`object`: FavouriteCheckResult, `in`: Parcel) {
        `object`.favourite_type = `in`.readString()?.intern()
        // object_id is a plain Int here, so in the Parcel stream it sits between the two strings.
        `object`.object_id = `in`.readInt()
        `object`.object_type = `in`.readString()?.intern()
    }

    override fun clone(object1: FavouriteCheckResult): FavouriteCheckResult {
        val object2 = create()
        object2.favourite_type = object1.favourite_type
        object2.object_id = object1.object_id
        object2.object_type = object1.object_type
        return object2
    }

    public override fun hashCode(`object`: FavouriteCheckResult): Int {
        // The id is added as it is. With favourite_type "a" (hash 97), object_id 5 and object_type
        // null, the steps give 128, then 31 * 128 + 5 = 3973, then 31 * 3973 = 123163.
        var result = 31 + (`object`.favourite_type?.hashCode() ?: 0)
        result = 31 * result + `object`.object_id
        result = 31 * result + (`object`.object_type?.hashCode() ?: 0)
        return result
    }

    public override fun equals(object1: FavouriteCheckResult, object2: FavouriteCheckResult): Boolean {
        // Strings compare by content with Kotlin ==, which also treats two nulls as equal.
        return object1.favourite_type == object2.favourite_type
                && object1.object_id == object2.object_id
                && object1.object_type == object2.object_type
    }

    override fun toString(`object`: FavouriteCheckResult): String {
        return "{ _class_=ru.valvonex.models.content.FavouriteCheckResult" +
                ", favourite_type=" + `object`.favourite_type +
                ", object_id=" + `object`.object_id +
                ", object_type=" + `object`.object_type + " }"
    }

    override fun getCurrentVersion(): Int {
        return -314592211
    }
}
