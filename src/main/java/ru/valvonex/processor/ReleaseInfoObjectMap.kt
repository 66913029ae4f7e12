/*
 * Maps ReleaseInfo, two nullable strings date_interval_max and date_interval_min, onto the
 * ObjectMap operations: creating, reading from JSON by field name or from a Parcel in sequence,
 * cloning, hashing, comparing and printing. The JSON path sets each field on its own as its name
 * arrives, while the Parcel path reads both, max first.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.ReleaseInfo

/**
 * GENERATED CODE
 * <br></br>
 *
 * @see ru.valvonex.models.content.ReleaseInfo
 */
class ReleaseInfoObjectMap : ObjectMap<ReleaseInfo> {
    override fun create(): ReleaseInfo {
        return ReleaseInfo()
    }

    override fun createArray(length: Int): Array<ReleaseInfo?> {
        return arrayOfNulls<ReleaseInfo>(length)
    }

    /**
     * Returns true only for the two known names; any other name leaves obj untouched and returns
     * false.
     */
    override fun read(fieldName: String, obj: ReleaseInfo, json: JsonParser, node: JsonNode?): Boolean {
        if ("date_interval_max" == fieldName) {
            obj.date_interval_max = json.getValueAsString()?.intern()
            return true
        }
        if ("date_interval_min" == fieldName) {
            obj.date_interval_min = json.getValueAsString()?.intern()
            return true
        }
        return false
    }

    /**
     * The parcel carries no names, so the max value must precede the min value in the written
     * data.
     */
    override fun read(obj: ReleaseInfo, parcel: Parcel) {
        obj.date_interval_max = parcel.readString()?.intern()
        obj.date_interval_min = parcel.readString()?.intern()
    }

    override fun clone(objectFrom: ReleaseInfo): ReleaseInfo {
        val objectTo: ReleaseInfo = create()
        objectTo.date_interval_max = objectFrom.date_interval_max
        objectTo.date_interval_min = objectFrom.date_interval_min
        return objectTo
    }

    override fun hashCode(obj: ReleaseInfo): Int {
        // Both null gives 31 * 31 = 961; each later field multiplies the running hash by 31 before
        // adding, so swapping the two values changes the result.
        var hash = 31 + (obj.date_interval_max?.hashCode() ?: 0)
        hash = hash * 31 + (obj.date_interval_min?.hashCode() ?: 0)
        return hash
    }

    override fun equals(obj1: ReleaseInfo, obj2: ReleaseInfo): Boolean {
        return obj1.date_interval_max == obj2.date_interval_max &&
                obj1.date_interval_min == obj2.date_interval_min
    }

    override fun toString(obj: ReleaseInfo): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.content.ReleaseInfo")
        sb.append(", date_interval_max=").append(obj.date_interval_max)
        sb.append(", date_interval_min=").append(obj.date_interval_min)
        sb.append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int {
        return -185892020
    }
}
