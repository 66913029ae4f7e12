/*
 * Maps GrootParams, two interned strings ui_id and ui_type, to and from JSON and a Parcel, and
 * gives it equality, hashing, copying and a text form. Every method handles the two fields in the
 * same order, ui_id then ui_type.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.GrootParams

public class GrootParamsObjectMap : ObjectMap<GrootParams> {
    public override fun createArray(i: Int): Array<GrootParams> {
        return arrayOfNulls<GrootParams>(i) as Array<GrootParams>
    }

    public override fun create(): GrootParams {
        return GrootParams()
    }

    @Throws(IOException::class)
    public override fun read(fieldName: String, obj: GrootParams, json: JsonParser, node: JsonNode?): Boolean {
        // Only ui_id and ui_type are recognised; any other name returns false and leaves the
        // object unchanged.
        when (fieldName) {
            "ui_id" -> obj.ui_id = json.valueAsString?.intern()
            "ui_type" -> obj.ui_type = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    public override fun hashCode(obj: GrootParams): Int {
        var result: Int = 1
        // hashCode on a nullable String gives 0 for null, so with ui_id "a" and ui_type null the
        // result is 31 * (31 * 1 + 97) + 0 = 3968.
        result = 31 * result + obj.ui_id.hashCode();
        result = 31 * result + obj.ui_type.hashCode();
        return result
    }

    public override fun clone(source: GrootParams): GrootParams {
        val result = create()
        // Strings cannot change, so sharing the same references still leaves the copy independent
        // of the source.
        result.ui_id = source.ui_id;
        result.ui_type = source.ui_type;
        return result
    }

    public override fun equals(obj1: GrootParams, obj2: GrootParams): Boolean {
        return (obj1.ui_id == obj2.ui_id) && (obj1.ui_type == obj2.ui_type)
    }

    /**
     * With both fields null this yields "{ _class_=ru.valvonex.models.GrootParams, ui_id=null,
     * ui_type=null }", with no comma after the last field.
     */
    public override fun toString(obj: GrootParams): String {
        var builder = StringBuilder()
        builder.append("{ ")
        builder.append("_class_=ru.valvonex.models.GrootParams").append(", ")
        builder.append("ui_id=").append("${obj.ui_id}").append(", ")
        builder.append("ui_type=").append("${obj.ui_type}").append(' ')
        builder.append('}')
        return builder.toString()
    }

    public override fun read(obj: GrootParams, parcel: Parcel) {
        // Reads ui_id before ui_type; the parcel must have been filled in that same order.
        obj.ui_id = parcel.readString()?.intern()
        obj.ui_type = parcel.readString()?.intern()
    }

    public override fun getCurrentVersion(): Int {
            return -185892020;
        }
}
