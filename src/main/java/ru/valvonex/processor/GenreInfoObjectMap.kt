/*
 * Maps GenreInfo, which holds a Branding array, a nested Category, an integer id and a title,
 * between JSON, a Parcel and copies. Nested values go through class-typed JacksonJsoner,
 * Serializer and Copier helpers, while id is a plain Int handled directly. Equality, hash and text
 * all use the same four fields.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.GenreInfo
import java.util.Arrays
import java.util.Objects

class GenreInfoObjectMap : ObjectMap<GenreInfo> {
    override fun getCurrentVersion(): Int {
        return -1043837740
    }
    override fun create(): GenreInfo {
        return GenreInfo()
    }
    override fun createArray(size: Int): Array<GenreInfo?> {
        return arrayOfNulls(size)
    }
    /**
     * category is read as one nested object and branding as an array. id goes through
     * tryParseInteger rather than valueAsString, title is interned with null kept as null, and
     * unknown names return false.
     */
    override fun read(fieldName: String, `object`: GenreInfo, json: JsonParser, node: JsonNode?): Boolean {
        when(fieldName) {
            "branding" -> `object`.branding = JacksonJsoner.readArray(json, node, ru.valvonex.models.content.Branding::class.java)
            "id" -> `object`.id = JacksonJsoner.tryParseInteger(json)
            "category" -> `object`.category = JacksonJsoner.readObject(json, node, ru.valvonex.models.content.Category::class.java)
            "title" -> {
                val v = json.valueAsString
                `object`.title = v?.intern()
            }
            else -> return false
        }
        return true
    }
    /**
     * Reads by position in alphabetical order of name: branding, category, id, title. This
     * sequence has to match the order the parcel was written in.
     */
    override fun read(`object`: GenreInfo, parcel: Parcel) {
        `object`.branding = Serializer.readArray(parcel, ru.valvonex.models.content.Branding::class.java)
        `object`.category = Serializer.read(parcel, ru.valvonex.models.content.Category::class.java)
        `object`.id = parcel.readInt()
        `object`.title = parcel.readString()?.intern()
    }
    override fun clone(previous: GenreInfo): GenreInfo {
        val to = create()
        to.branding = ru.valvonex.mapping.Copier.cloneArray(previous.branding, ru.valvonex.models.content.Branding::class.java)
        // Both the array and the nested Category are passed to Copier rather than shared. id is a
        // value and title an immutable string.
        to.category = ru.valvonex.mapping.Copier.cloneObject(previous.category, ru.valvonex.models.content.Category::class.java)
        to.id = previous.id
        to.title = previous.title
        return to
    }
    override fun hashCode(`object`: GenreInfo): Int {
        // Worked example: with branding, category and title null and id 5, result goes 1, then 31,
        // then 961, then 961 * 31 + 5 = 29796, then 29796 * 31 = 923676.
        var result = 1
        result = 31 * result + java.util.Arrays.hashCode(`object`.branding);
        result = 31 * result + java.util.Objects.hashCode(`object`.category)
        result = 31 * result + `object`.id
        result = 31 * result + java.util.Objects.hashCode(`object`.title)
        return result
    }
    override fun equals(`object`: GenreInfo, another: GenreInfo): Boolean {
        // id is compared by Int value with ==, and the other fields null-safely, matching the
        // fields hashed above.
        return java.util.Arrays.equals(`object`.branding, another.branding) && java.util.Objects.equals(`object`.category, another.category) && `object`.id == another.id && java.util.Objects.equals(`object`.title, another.title)
    }
    override fun toString(`object`: GenreInfo): String {
        val sb = StringBuilder("{")
        sb.append(" ")
        sb.append("_class_=ru.valvonex.models.content.GenreInfo")
        sb.append(", ")
        sb.append("branding=").append(Arrays.toString(`object`.branding))
        sb.append(", ")
        sb.append("category=").append(Objects.toString(`object`.category))
        sb.append(", ")
        sb.append("id=").append(`object`.id)
        sb.append(", ")
        sb.append("title=").append(Objects.toString(`object`.title))
        sb.append(" }")
        return sb.toString()
    }
}
