/*
 * Maps Image, an id, a type enum and three strings, to and from JSON and a Parcel, and gives it
 * equality, hashing, copying and a text form. JSON is read one field name at a time. The parcel is
 * read in one fixed order sorted by field name, and hashCode, equals and toString follow that same
 * order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.ImageType

public class ImageObjectMap : ObjectMap<Image> {
    public override fun createArray(i: Int): Array<Image> {
        return arrayOfNulls<Image>(i) as Array<Image>
    }

    public override fun create(): Image {
        return Image()
    }

    @Throws(IOException::class)
    public override fun read(fieldName: String, obj: Image, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "type" -> obj.type = JacksonJsoner.readEnum(json.valueAsString, ImageType::class.java)
            "url" -> obj.url = json.valueAsString?.intern()
            "content_format" -> obj.content_format = json.valueAsString?.intern()
            "path" -> obj.path = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    public override fun hashCode(obj: Image): Int {
        var result: Int = 1
        result = 31 * result + obj.content_format.hashCode();
        result = 31 * result + obj.id;
        result = 31 * result + obj.path.hashCode();
        // A null type adds 0, like the null strings. A non-null enum constant uses its JVM
        // identity hash, so this result can differ from one run to the next.
        result = 31 * result + obj.type.hashCode();
        result = 31 * result + obj.url.hashCode();
        return result
    }

    public override fun clone(source: Image): Image {
        val result = create()
        result.content_format = source.content_format;
        result.id = source.id;
        result.path = source.path;
        // Only references are copied; strings and enum constants cannot change, so the copy shares
        // no mutable state with the source.
        result.type = source.type;
        result.url = source.url;
        return result
    }

    public override fun equals(obj1: Image, obj2: Image): Boolean {
        return (obj1.content_format == obj2.content_format) && (obj1.id == obj2.id) && (obj1.path == obj2.path) && (obj1.type == obj2.type) && (obj1.url == obj2.url)
    }

    public override fun toString(obj: Image): String {
        var builder = StringBuilder()
        builder.append("{ ")
        builder.append("_class_=ru.valvonex.models.content.Image").append(", ")
        builder.append("content_format=").append("${obj.content_format}").append(", ")
        builder.append("id=").append("${obj.id}").append(", ")
        builder.append("path=").append("${obj.path}").append(", ")
        builder.append("type=").append("${obj.type}").append(", ")
        builder.append("url=").append("${obj.url}").append(' ')
        builder.append('}')
        return builder.toString()
    }

    public override fun read(obj: Image, parcel: Parcel) {
        // Parcel order is content_format, id, path, type, url; it must match the order in which
        // the parcel was filled.
        obj.content_format = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        obj.path = parcel.readString()?.intern()
        obj.type = Serializer.readEnum(parcel, ImageType::class.java)
        obj.url = parcel.readString()?.intern()
    }

    public override fun getCurrentVersion(): Int {
            return 1037263442;
        }
}
