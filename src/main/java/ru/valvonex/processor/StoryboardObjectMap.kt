/*
 * Maps Storyboard objects between JSON fields, a Parcel, copies, hashes, equality checks and text.
 * It covers five fields: content_format and url are nullable strings, and height, id and width are
 * Ints. Every method walks the fields in the same alphabetical order. The JSON reader fills one
 * field per call and returns false for names it does not know. The Parcel reader fills all five
 * fields at once.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.Storyboard

class StoryboardObjectMap : ObjectMap<Storyboard> {
    override fun create(): Storyboard {
        return Storyboard()
    }

    override fun createArray(arraySize: Int): Array<Storyboard?> {
        return arrayOfNulls(arraySize)
    }

    @Throws(IOException::class)
    override fun read(
            fieldName: String,
            obj: Storyboard,
            json: JsonParser,
            node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "content_format" -> {
                obj.content_format = json.valueAsString?.intern()
            }
            "height" -> {
                // The three Int fields go through JacksonJsoner.tryParseInteger, while the two
                // string fields take the token's string value.
                obj.height = JacksonJsoner.tryParseInteger(json)
            }
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
            }
            "url" -> {
                obj.url = json.valueAsString?.intern()
            }
            "width" -> {
                obj.width = JacksonJsoner.tryParseInteger(json)
            }
            else -> return false
        }
        return true
    }

    override fun read(obj: Storyboard, parcel: Parcel) {
        // The reads run as string, int, int, string, int, so the parcel must hold its values in
        // that same sequence.
        obj.content_format = parcel.readString()?.intern()
        obj.height = parcel.readInt()
        obj.id = parcel.readInt()
        obj.url = parcel.readString()?.intern()
        obj.width = parcel.readInt()
    }

    override fun clone(source: Storyboard): Storyboard {
        // The string fields are copied by reference and the Int fields by value.
        val to = create()
        to.content_format = source.content_format
        to.height = source.height
        to.id = source.id
        to.url = source.url
        to.width = source.width
        return to
    }

    override fun hashCode(obj: Storyboard): Int {
        val prime = 31
        var result = 1
        result = prime * result + (obj.content_format?.hashCode() ?: 0)
        // Example: with null content_format and url, height 2, id 3 and width 4, the result goes
        // 31, 963, 29856, 925536, 28691620.
        result = prime * result + obj.height
        result = prime * result + obj.id
        result = prime * result + (obj.url?.hashCode() ?: 0)
        result = prime * result + obj.width
        return result
    }

    override fun equals(obj1: Storyboard, obj2: Storyboard): Boolean {
        return (obj1.content_format == obj2.content_format
                && obj1.height == obj2.height
                && obj1.id == obj2.id
                && obj1.url == obj2.url
                && obj1.width == obj2.width)
    }

    override fun toString(obj: Storyboard): String {
        return "{ _class_=ru.valvonex.models.content.Storyboard, content_format=${obj.content_format}" +
                ", height=${obj.height}, id=${obj.id}, url=${obj.url}, width=${obj.width} }"
    }

    override fun getCurrentVersion(): Int {
        return 1469077903
    }
}
