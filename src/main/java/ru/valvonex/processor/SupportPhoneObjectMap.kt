/*
 * Maps SupportPhone, a comment string and a value string, between JSON and a Parcel, and supplies
 * its copy, hash, equality and text form. Strings from both sources are interned after a null
 * check, so a missing value stays null.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.support.SupportPhone

class SupportPhoneObjectMap : ObjectMap<SupportPhone> {
    override fun create(): SupportPhone {
        return SupportPhone()
    }

    override fun createArray(length: Int): Array<SupportPhone?> {
        return arrayOfNulls(length)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: SupportPhone,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "comment" -> obj.comment = json.valueAsString?.intern()
            "value" -> obj.value = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: SupportPhone, parcel: Parcel) {
        // The reads are positional, comment first and then value, so a Parcel written in the other
        // order would swap the two fields.
        obj.comment = parcel.readString()?.intern()
        obj.value = parcel.readString()?.intern()
    }

    override fun clone(source: SupportPhone): SupportPhone {
        val copy = create()
        copy.comment = source.comment
        copy.value = source.value
        return copy
    }

    override fun hashCode(obj: SupportPhone): Int {
        var hash = 1
        // With hash codes c and v, this gives (31 + c) * 31 + v = 961 + 31c + v, wrapping on Int
        // overflow.
        hash = 31 * hash + obj.comment.hashCode()
        hash = 31 * hash + obj.value.hashCode()
        return hash
    }

    override fun equals(obj1: SupportPhone, obj2: SupportPhone): Boolean {
        return (obj1.comment == obj2.comment
                && obj1.value == obj2.value)
    }

    override fun toString(obj: SupportPhone): String {
        // This produces text such as { _class_=ru.valvonex.models.support.SupportPhone, comment=a,
        // value=b }.
        val sb = StringBuilder("{ _class_=ru.valvonex.models.support.SupportPhone,")
        sb.append(" comment=").append(obj.comment)
        sb.append(", value=").append(obj.value)
        return sb.append(" }").toString()
    }

    override fun getCurrentVersion(): Int {
        return -185892020
    }
}
