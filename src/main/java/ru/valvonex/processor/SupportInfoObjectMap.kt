/*
 * Maps SupportInfo between JSON and a Parcel, and supplies its copy, hash, equality and text form.
 * JSON is read one field name at a time, and the phones array goes to JacksonJsoner.readArray with
 * SupportPhone as the element class. The Parcel is read by position, in the order email, phones,
 * site. The clone, hashCode, equals and toString methods all treat phones by content rather than
 * by array identity, so two objects with equal phone lists compare and hash alike.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Arrays

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.support.SupportInfo
import ru.valvonex.models.support.SupportPhone

class SupportInfoObjectMap : ObjectMap<SupportInfo> {
    override fun create(): SupportInfo {
        return SupportInfo()
    }

    override fun createArray(length: Int): Array<SupportInfo?> {
        return arrayOfNulls(length)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: SupportInfo,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        // Each handled name sets its field and then falls through to return true, while any other
        // name returns false and leaves obj unchanged.
        when (fieldName) {
            "email" -> obj.email = json.valueAsString?.intern()
            "phones" -> obj.phones = JacksonJsoner.readArray(
                json, node,
                SupportPhone::class.java
            )

            "site" -> obj.site = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: SupportInfo, parcel: Parcel) {
        // The Parcel is read in the fixed order email, phones, site, so the data must have been
        // written in that same order or each field receives the wrong value.
        obj.email = parcel.readString()?.intern()
        obj.phones = Serializer.readArray(parcel, SupportPhone::class.java)
        obj.site = parcel.readString()?.intern()
    }

    override fun clone(source: SupportInfo): SupportInfo {
        val copy = create()
        copy.email = source.email
        copy.phones = Copier.cloneArray(
            source.phones,
            SupportPhone::class.java
        )
        copy.site = source.site
        return copy
    }

    override fun hashCode(obj: SupportInfo): Int {
        var hash = 1
        hash = 31 * hash + obj.email.hashCode()
        // contentHashCode goes element by element, just as Arrays.equals does below, which keeps
        // hash and equality consistent.
        hash = 31 * hash + obj.phones.contentHashCode()
        hash = 31 * hash + obj.site.hashCode()
        return hash
    }

    override fun equals(obj1: SupportInfo, obj2: SupportInfo): Boolean {
        return (obj1.email == obj2.email
                && Arrays.equals(obj1.phones, obj2.phones) && obj1.site == obj2.site)
    }

    override fun toString(obj: SupportInfo): String {
        val sb = StringBuilder("{ _class_=ru.valvonex.models.support.SupportInfo,")
        sb.append(" email=").append(obj.email)
        sb.append(", phones=").append(obj.phones.contentToString())
        sb.append(", site=").append(obj.site)
        return sb.append(" }").toString()
    }

    override fun getCurrentVersion(): Int {
        return 325542579
    }
}
