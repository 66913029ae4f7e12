/*
 * Maps PixelAudit, three strings plus an array of AuditParams, through JSON, Parcel, cloning,
 * hashing, equality and toString. Strings are read and interned inline. The params array is
 * delegated to JacksonJsoner, Serializer and Copier by the AuditParams class. equals and hashCode
 * cover the same four fields, so equal objects hash alike.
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
import ru.valvonex.models.content.AuditParams
import ru.valvonex.models.content.PixelAudit

class PixelAuditObjectMap : ObjectMap<PixelAudit> {
    override fun create() = PixelAudit()

    override fun createArray(i: Int) = arrayOfNulls<PixelAudit>(i)

    override fun read(fieldName: String, obj: PixelAudit, json: JsonParser, node: JsonNode?): Boolean {
        // Recognises link, method, params and title, and returns false for any other key so obj
        // stays unchanged.
        when (fieldName) {
            "link" -> obj.link = json.valueAsString?.intern()
            "method" -> obj.method = json.valueAsString?.intern()
            "params" -> obj.params = JacksonJsoner.readArray(json, node, AuditParams::class.java)
            "title" -> obj.title = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: PixelAudit, parcel: Parcel) {
        // Four reads run in a fixed order: link, method, params, title. Each read consumes the
        // next value, so this order must match the order used when writing.
        obj.link = parcel.readString()?.intern()
        obj.method = parcel.readString()?.intern()
        obj.params = Serializer.readArray(parcel, AuditParams::class.java)
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(source: PixelAudit) =
        create().apply {
            link = source.link
            method = source.method
            params = Copier.cloneArray(source.params, AuditParams::class.java)
            title = source.title
        }

    override fun hashCode(obj: PixelAudit): Int =
        (((Objects.hashCode(obj.link) + 31) * 31 + Objects.hashCode(obj.method)) * 31 +
                Arrays.hashCode(obj.params)) * 31 + Objects.hashCode(obj.title)

    override fun equals(obj1: PixelAudit, obj2: PixelAudit): Boolean =
        Objects.equals(obj1.link, obj2.link) && Objects.equals(obj1.method, obj2.method) &&
                Arrays.equals(obj1.params, obj2.params) && Objects.equals(obj1.title, obj2.title)

    override fun toString(obj: PixelAudit) =
        "{ _class_=ru.valvonex.models.content.PixelAudit, link=${Objects.toString(obj.link)}, method=${Objects.toString(obj.method)}, params=${Arrays.toString(obj.params)}, title=${Objects.toString(obj.title)} }"

    override fun getCurrentVersion() = 2026366181
}
