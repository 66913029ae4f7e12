/*
 * Maps GenreIcons between JSON, a Parcel and copies. Its only field, icon_32, is filled from the
 * JSON key "32", and equality, hash and text use that field alone.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.GenreIcons
import java.util.Objects

class GenreIconsObjectMap : ObjectMap<GenreIcons> {
    override fun getCurrentVersion(): Int {
        return 366142910
    }
    override fun create(): GenreIcons {
        return GenreIcons()
    }
    override fun createArray(size: Int): Array<GenreIcons?> {
        return arrayOfNulls(size)
    }
    override fun read(fieldName: String, `object`: GenreIcons, json: JsonParser, node: JsonNode?): Boolean {
        // Only the exact key "32" is taken, and any other name returns false for the caller to
        // handle. A JSON null leaves icon_32 null through the safe call.
        if ("32" == fieldName) {
            `object`.icon_32 = json.valueAsString?.intern()
        } else {
            return false
        }
        return true
    }
    override fun read(`object`: GenreIcons, parcel: Parcel) {
        // Reads a single string for the only field, so no ordering between fields is involved.
        `object`.icon_32 = parcel.readString()?.intern()
    }
    override fun clone(previous: GenreIcons): GenreIcons {
        val to = create()
        to.icon_32 = previous.icon_32
        return to
    }
    override fun hashCode(`object`: GenreIcons): Int {
        var result = 1
        // A null icon_32 gives 31 * 1 + 0 = 31.
        result = 31 * result + java.util.Objects.hashCode(`object`.icon_32)
        return result
    }
    override fun equals(`object`: GenreIcons, another: GenreIcons): Boolean {
        return java.util.Objects.equals(`object`.icon_32, another.icon_32)
    }
    override fun toString(`object`: GenreIcons): String {
        val sb = StringBuilder("{")
        sb.append(" ")
        sb.append("_class_=ru.valvonex.models.content.GenreIcons")
        sb.append(", ")
        sb.append("icon_32=").append(Objects.toString(`object`.icon_32))
        sb.append(" }")
        return sb.toString()
    }
}
