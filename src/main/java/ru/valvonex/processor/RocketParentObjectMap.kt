/*
 * Maps RocketParent, three nullable strings uiId, uiTitle and uiType, onto the ObjectMap
 * operations of creating, reading from JSON or a Parcel, cloning, hashing, comparing and printing.
 * Each operation handles the three fields in the same order, and every read interns non-null
 * strings so repeated values share one instance.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.RocketParent

/**
 * GENERATED CODE
 * <br></br>
 *
 * @see ru.valvonex.models.RocketParent
 */
class RocketParentObjectMap : ObjectMap<RocketParent> {
    override fun create(): RocketParent {
        return RocketParent()
    }

    override fun createArray(length: Int): Array<RocketParent?> {
        return arrayOfNulls<RocketParent>(length)
    }

    /**
     * Matches the JSON field name exactly, case included; a name outside the three returns false
     * and leaves obj unchanged.
     */
    override fun read(fieldName: String, obj: RocketParent, json: JsonParser, node: JsonNode?): Boolean {
        if ("uiId" == fieldName) {
            obj.uiId = json.getValueAsString()?.intern()
            return true
        }
        if ("uiTitle" == fieldName) {
            obj.uiTitle = json.getValueAsString()?.intern()
            return true
        }
        if ("uiType" == fieldName) {
            obj.uiType = json.getValueAsString()?.intern()
            return true
        }
        return false
    }

    /**
     * Three strings are read back to back with no names, so they must appear in the parcel as
     * uiId, uiTitle, uiType.
     */
    override fun read(obj: RocketParent, parcel: Parcel) {
        obj.uiId = parcel.readString()?.intern()
        obj.uiTitle = parcel.readString()?.intern()
        obj.uiType = parcel.readString()?.intern()
    }

    override fun clone(objectFrom: RocketParent): RocketParent {
        // Copying the references is enough because strings are immutable.
        val objectTo: RocketParent = create()
        objectTo.uiId = objectFrom.uiId
        objectTo.uiTitle = objectFrom.uiTitle
        objectTo.uiType = objectFrom.uiType
        return objectTo
    }

    override fun hashCode(obj: RocketParent): Int {
        // For uiId "a" and the rest null: 31 + 97 = 128, then 128 * 31 = 3968, then 3968 * 31 =
        // 123008.
        var hash = 31 + (obj.uiId?.hashCode() ?: 0)
        hash = hash * 31 + (obj.uiTitle?.hashCode() ?: 0)
        hash = hash * 31 + (obj.uiType?.hashCode() ?: 0)
        return hash
    }

    override fun equals(obj1: RocketParent, obj2: RocketParent): Boolean {
        return (obj1.uiId == obj2.uiId
                && obj1.uiTitle == obj2.uiTitle
                && obj1.uiType == obj2.uiType)
    }

    override fun toString(obj: RocketParent): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.RocketParent")
        sb.append(", uiId=").append(obj.uiId)
        sb.append(", uiTitle=").append(obj.uiTitle)
        sb.append(", uiType=").append(obj.uiType)
        sb.append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int {
        return -1764861954
    }
}
