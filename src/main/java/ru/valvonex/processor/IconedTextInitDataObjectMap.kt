/*
 * Maps IconedTextInitData, two text fields and three integer fields, to and from JSON and a
 * Parcel, and gives it equality, hashing, copying and a text form. JSON fields come one name at a
 * time through read. The Parcel path reads all five fields in a fixed order sorted by field name,
 * the same order hashCode, equals and toString use. Every field is a string or an Int, so clone
 * copies each one directly.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.uikit.IconedTextInitData

public class IconedTextInitDataObjectMap : ObjectMap<IconedTextInitData> {
    public override fun createArray(i: Int): Array<IconedTextInitData> {
        return arrayOfNulls<IconedTextInitData>(i) as Array<IconedTextInitData>
    }

    public override fun create(): IconedTextInitData {
        return IconedTextInitData()
    }

    @Throws(IOException::class)
    public override fun read(fieldName: String, obj: IconedTextInitData, json: JsonParser, node: JsonNode?): Boolean {
        // JSON names here are camelCase and match the property names exactly; a name such as
        // extra_res would return false.
        when (fieldName) {
            "extra" -> obj.extra = json.valueAsString?.intern()
            "extraRes" -> obj.extraRes = JacksonJsoner.tryParseInteger(json)
            "iconRes" -> obj.iconRes = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            "titleRes" -> obj.titleRes = JacksonJsoner.tryParseInteger(json)
            else -> return false
        }
        return true
    }

    public override fun hashCode(obj: IconedTextInitData): Int {
        var result: Int = 1
        // Int fields are added as they are, and null strings add 0. With only extraRes = 2 and
        // everything else 0 or null, the steps give 31, then 31 * 31 + 2 = 963, then 29853, 925443
        // and 28688733.
        result = 31 * result + obj.extra.hashCode();
        result = 31 * result + obj.extraRes;
        result = 31 * result + obj.iconRes;
        result = 31 * result + obj.title.hashCode();
        result = 31 * result + obj.titleRes;
        return result
    }

    public override fun clone(source: IconedTextInitData): IconedTextInitData {
        val result = create()
        result.extra = source.extra;
        result.extraRes = source.extraRes;
        result.iconRes = source.iconRes;
        result.title = source.title;
        result.titleRes = source.titleRes;
        return result
    }

    public override fun equals(obj1: IconedTextInitData, obj2: IconedTextInitData): Boolean {
        return (obj1.extra == obj2.extra) && (obj1.extraRes == obj2.extraRes) && (obj1.iconRes == obj2.iconRes) && (obj1.title == obj2.title) && (obj1.titleRes == obj2.titleRes)
    }

    public override fun toString(obj: IconedTextInitData): String {
        var builder = StringBuilder()
        builder.append("{ ")
        builder.append("_class_=ru.valvonex.models.uikit.IconedTextInitData").append(", ")
        builder.append("extra=").append("${obj.extra}").append(", ")
        builder.append("extraRes=").append("${obj.extraRes}").append(", ")
        builder.append("iconRes=").append("${obj.iconRes}").append(", ")
        builder.append("title=").append("${obj.title}").append(", ")
        builder.append("titleRes=").append("${obj.titleRes}").append(' ')
        builder.append('}')
        return builder.toString()
    }

    public override fun read(obj: IconedTextInitData, parcel: Parcel) {
        // Strings and ints alternate in this order; the parcel is read in sequence, so filling it
        // in a different order would shift every later value.
        obj.extra = parcel.readString()?.intern()
        obj.extraRes = parcel.readInt()
        obj.iconRes = parcel.readInt()
        obj.title = parcel.readString()?.intern()
        obj.titleRes = parcel.readInt()
    }

    public override fun getCurrentVersion(): Int {
            return 1469077903;
        }
}
