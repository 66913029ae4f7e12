/*
 * Converts PartnerData from a JSON stream or a Parcel into a fresh instance from create, copies
 * it, and supplies hashCode, equals and toString, all over the same three fields: models,
 * partner_id and vendor. A new field has to be added to every method so that they keep agreeing.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Arrays
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.PartnerData

class PartnerDataObjectMap : ObjectMap<PartnerData> {

    override fun create(): PartnerData {
        return PartnerData()
    }

    override fun createArray(arraySize: Int): Array<PartnerData?> {
        return arrayOfNulls(arraySize)
    }

    override fun getCurrentVersion(): Int {
        return -1764861954
    }

    /**
     * Returns false for any name it does not map, which leaves that value to the caller. Interning
     * makes equal strings share one instance, and null stays null through the safe call.
     */
    override fun read(fieldName: String, obj: PartnerData, jp: JsonParser, rootNode: JsonNode?): Boolean {
        when (fieldName) {
            "models" -> obj.models = JacksonJsoner.readArray(jp, rootNode, String::class.java)
            "partner_id" -> obj.partner_id = jp.getValueAsString()?.intern()
            "vendor" -> obj.vendor = jp.getValueAsString()?.intern()
            else -> return false
        }
        return true
    }

    /**
     * The reads carry no field names, so the order models, partner_id, vendor is the format
     * itself, and swapping two lines would put values in the wrong fields.
     */
    override fun read(obj: PartnerData, parcel: Parcel) {
        obj.models = Serializer.readStringArray(parcel)
        obj.partner_id = parcel.readString()?.intern()
        obj.vendor = parcel.readString()?.intern()
    }

    override fun clone(from: PartnerData): PartnerData {
        val obj = create()
        obj.models = Copier.cloneArray(from.models, String::class.java)
        obj.partner_id = from.partner_id
        obj.vendor = from.vendor
        return obj
    }

    override fun hashCode(obj: PartnerData): Int {
        // With all fields null every term is 0, so result goes 31, 961, then 29791. Int overflow
        // wraps.
        var result = 1
        result = 31 * result + java.util.Arrays.hashCode(obj.models)
        result = 31 * result + java.util.Objects.hashCode(obj.partner_id)
        result = 31 * result + java.util.Objects.hashCode(obj.vendor)
        return result
    }

    override fun equals(obj: PartnerData, to: PartnerData): Boolean {
        var result = true
        // Arrays.equals compares by content, so separate arrays holding the same strings compare
        // equal, and so do two nulls.
        result = result && java.util.Arrays.equals(obj.models, to.models)
        result = result && java.util.Objects.equals(obj.partner_id, to.partner_id)
        result = result && java.util.Objects.equals(obj.vendor, to.vendor)
        return result
    }

    override fun toString(obj: PartnerData): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.PartnerData")
        sb.append(", models=").append(Arrays.toString(obj.models))
        sb.append(", partner_id=").append(Objects.toString(obj.partner_id))
        sb.append(", vendor=").append(Objects.toString(obj.vendor))
        sb.append(" }")
        return sb.toString()
    }
}
