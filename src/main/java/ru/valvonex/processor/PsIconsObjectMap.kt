/*
 * Maps PsIcons objects to and from JSON and a Parcel, and supplies cloning, hashing, equality and
 * a string form for them. JSON keys "32" and "64" fill size1 and size2. The parcel fills the same
 * two fields in that order, and every other method treats those two fields as the whole value.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.billing.PsIcons

class PsIconsObjectMap : ObjectMap<PsIcons> {

    public override fun create(): PsIcons {
        return PsIcons()
    }

    public override fun createArray(size: Int): Array<PsIcons?> {
        return arrayOfNulls(size)
    }

    public override fun read(
        fieldName: String,
        obj: PsIcons,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        var hasValue = true
        // Only the keys "32" and "64" are recognised; any other name sets hasValue to false and
        // leaves obj untouched. Strings that are read are interned, so equal values share one
        // instance.
        when (fieldName) {
            "32" -> obj.size1 = json.getValueAsString()?.intern()
            "64" -> obj.size2 = json.getValueAsString()?.intern()
            else -> hasValue = false
        }
        return hasValue
    }

    public override fun read(obj: PsIcons, parcel: Parcel) {
        // The parcel carries no field names, so it must hold size1 before size2.
        obj.size1 = parcel.readString()?.intern()
        obj.size2 = parcel.readString()?.intern()
    }

    public override fun clone(source: PsIcons): PsIcons {
        val cloned = create()

        cloned.size1 = source.size1
        cloned.size2 = source.size2

        return cloned
    }

    override fun hashCode(obj: PsIcons): Int {
        // When both fields are null, the result is 31 * (31 * 1 + 0) + 0 = 961.
        var hash = 1
        hash = 31 * hash + Objects.hashCode(obj.size1)
        hash = 31 * hash + Objects.hashCode(obj.size2)
        return hash
    }

    override fun equals(obj1: PsIcons, obj2: PsIcons): Boolean {
        return Objects.equals(obj1.size1, obj2.size1)
                && Objects.equals(obj1.size2, obj2.size2)
    }

    override fun toString(obj: PsIcons): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.billing.PsIcons")
            .append(", size1=").append(Objects.toString(obj.size1))
            .append(", size2=").append(Objects.toString(obj.size2))
            .append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int = -185892020
}
