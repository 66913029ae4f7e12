/*
 * Maps ProblemCategory objects, made of an icon string, an integer id and a title, between JSON, a
 * Parcel and copies, with field-wise equality, hashing and a text form. Strings read from either
 * source are interned. The Parcel path reads icon, id and title in that fixed order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.problemcategories.ProblemCategory
import java.util.Objects

class ProblemCategoryObjectMap : ObjectMap<ProblemCategory> {

    override fun create() = ProblemCategory()

    override fun createArray(size: Int) = arrayOfNulls<ProblemCategory>(size)

    override fun getCurrentVersion(): Int = -314592211

    override fun read(fieldName: String, obj: ProblemCategory, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "icon" -> obj.icon = json.valueAsString?.intern()
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            else -> return false
        }

        return true
    }

    override fun read(obj: ProblemCategory, parcel: Parcel) {
        obj.icon = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(source: ProblemCategory): ProblemCategory {
        // Only strings and an int are copied, so the result shares the same string instances with
        // source.
        val result = create()

        result.icon = source.icon
        result.id = source.id
        result.title = source.title

        return result
    }

    override fun hashCode(obj: ProblemCategory): Int {
        var result = 31 + Objects.hashCode(obj.icon)
        // Worked example: null icon, id 7 and null title give 31, then 31 * 31 + 7 = 968, then 968
        // * 31 + 0 = 30008.
        result = result * 31 + obj.id
        result = result * 31 + Objects.hashCode(obj.title)

        return result
    }

    override fun equals(obj1: ProblemCategory, obj2: ProblemCategory): Boolean {
        return Objects.equals(obj1.icon, obj2.icon) && obj1.id == obj2.id && Objects.equals(obj1.title, obj2.title)
    }

    override fun toString(obj: ProblemCategory): String {
        return "{ _class_=ru.valvonex.models.problemcategories.ProblemCategory" + ", icon=" + obj.icon + ", id=" + obj.id + ", title=" + obj.title + " }"
    }
}
