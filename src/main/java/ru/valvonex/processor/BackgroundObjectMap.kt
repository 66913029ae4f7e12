/*
 * Maps Background objects, which carry two string fields, path and type. Strings from JSON or from
 * a parcel are interned, so repeated values share one instance. Clone copies the references, and
 * hashCode, equals and toString all accept a null field as a legal value.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.Background

class BackgroundObjectMap : ObjectMap<Background> {
    override fun getCurrentVersion(): Int {
        return -185892020
    }

    override fun create(): Background {
        return Background()
    }

    override fun createArray(length: Int): Array<Background?> {
        return arrayOfNulls(length)
    }

    /**
     * The recognised keys are "path" and "type", each taken from the current token's text. Any
     * other name returns false without touching the object.
     */
    override fun read(name: String, `object`: Background, parser: JsonParser, root: JsonNode?): Boolean {
        when (name) {
            "path" -> {
                `object`.path = parser.valueAsString?.intern()
                return true
            }
            "type" -> {
                `object`.type = parser.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }

    /**
     * Reads path, then type, with no names in the parcel. If the stored order differed, the two
     * values would end up swapped.
     */
    override fun read(`object`: Background, parcel: Parcel) {
        `object`.path = parcel.readString()?.intern()
        `object`.type = parcel.readString()?.intern()
    }

    override fun clone(`object`: Background): Background {
        val clone = create()
        clone.path = `object`.path
        clone.type = `object`.type
        return clone
    }
    /**
     * A null field contributes 0 through Kotlin's nullable hashCode, so with both fields null the
     * result is 31 * 31 = 961.
     */
    override fun hashCode(object1: Background): Int {
        var result = 1
        result = 31 * result + object1.path.hashCode()
        result = 31 * result + object1.type.hashCode()
        return result
    }
    /**
     * Two nulls count as equal, a null against a value does not, and two values are compared by
     * content.
     */
    override fun equals(object1: Background, object2: Background): Boolean {
        if (object1.path != null && object2.path != null) {
            if (object1.path != object2.path) return false
        } else if ((object1.path == null) != (object2.path == null)) {
            return false
        }
        if (object1.type != null && object2.type != null) {
            if (object1.type != object2.type) return false
        } else if ((object1.type == null) != (object2.type == null)) {
            return false
        }
        return true
    }

    override fun toString(object1: Background): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append(" _class_=ru.valvonex.models.content.Background,")
        // A null field prints as "null". For example, path null and type "color" give "{
        // _class_=ru.valvonex.models.content.Background, path=null, type=color }".
        sb.append(" path=").append(object1.path.toString()).append(",")
        sb.append(" type=").append(object1.type.toString())
        sb.append(" }")
        return sb.toString()
    }
}
