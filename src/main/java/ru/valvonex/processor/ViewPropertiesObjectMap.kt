/*
 * Maps ViewProperties, which holds four ints and a nullable IntArray location, between JSON, a
 * Parcel and ObjectMap's clone, equality, hashing and text operations. The location array is the
 * one field that needs care. Each operation treats it by content rather than by reference: clone
 * copies it, equals and hashCode use its elements, and toString prints its elements. All members
 * walk the same five fields.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.ViewProperties

class ViewPropertiesObjectMap : ObjectMap<ViewProperties> {

    override fun create(): ViewProperties {
        return ViewProperties()
    }

    override fun createArray(size: Int): Array<ViewProperties?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return -533873617
    }

    override fun read(
        field: String,
        `object`: ViewProperties,
        jp: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // location is read through JacksonJsoner.readIntArray, while the other fields are single
        // ints. Unmatched names return false.
        when (field) {
            "height" -> `object`.height = JacksonJsoner.tryParseInteger(jp)
            "location" -> `object`.location = JacksonJsoner.readIntArray(jp)
            "paddingLeft" -> `object`.paddingLeft = JacksonJsoner.tryParseInteger(jp)
            "paddingRight" -> `object`.paddingRight = JacksonJsoner.tryParseInteger(jp)
            "width" -> `object`.width = JacksonJsoner.tryParseInteger(jp)
            else -> return false
        }
        return true
    }

    override fun clone(`object`: ViewProperties): ViewProperties {
        val `result` = create()
        `result`.height = `object`.height
        // copyOf gives the clone its own array, so writing into one object's location does not
        // change the other. A null stays null.
        `result`.location = `object`.location?.copyOf()
        `result`.paddingLeft = `object`.paddingLeft
        `result`.paddingRight = `object`.paddingRight
        `result`.width = `object`.width
        return `result`
    }

    /**
     * The positional read order is height, location, paddingLeft, paddingRight, width, the same
     * alphabetical order used by every other member of this map.
     */
    override fun read(`object`: ViewProperties, parcel: Parcel) {
        `object`.height = parcel.readInt()
        `object`.location = Serializer.readIntArray(parcel)
        `object`.paddingLeft = parcel.readInt()
        `object`.paddingRight = parcel.readInt()
        `object`.width = parcel.readInt()
    }

    override fun hashCode(`object`: ViewProperties): Int {
        var `result` = 1
        `result` = 31 * `result` + `object`.height
        // contentHashCode hashes the elements, so two distinct arrays with the same values hash
        // alike, matching contentEquals in equals. A null array adds 0.
        `result` = 31 * `result` + (`object`.location?.contentHashCode() ?: 0)
        `result` = 31 * `result` + `object`.paddingLeft
        `result` = 31 * `result` + `object`.paddingRight
        `result` = 31 * `result` + `object`.width
        return `result`
    }

    override fun equals(`object`: ViewProperties, another: ViewProperties): Boolean {
        return (((`object`.height == another.height && `object`.location contentEquals another.location) && `object`.paddingLeft == another.paddingLeft) && `object`.paddingRight == another.paddingRight) && `object`.width == another.width
    }

    override fun toString(`object`: ViewProperties): String {
        var `result` = "{ _class_=ru.valvonex.models.ViewProperties"
        `result` += ", height=" + `object`.height
        `result` += ", location=" + `object`.location?.contentToString()
        `result` += ", paddingLeft=" + `object`.paddingLeft
        `result` += ", paddingRight=" + `object`.paddingRight
        `result` += ", width=" + `object`.width
        `result` += " }"
        return `result`
    }
}
