/*
 * Maps TemplatePostMessage, a message string plus a nested TemplateErrorData under data, between
 * JSON and a Parcel, and supplies its copy, hash, equality and text form. The nested object is
 * read and cloned through JacksonJsoner.readObject, Serializer.read and Copier.cloneObject, each
 * given TemplateErrorData's class. The message field is handled as an interned string. Hash,
 * equality and text form rely on TemplateErrorData's own hashCode, == and toString.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.TemplateErrorData
import ru.valvonex.models.TemplatePostMessage

class TemplatePostMessageObjectMap : ObjectMap<TemplatePostMessage> {
    override fun create(): TemplatePostMessage {
        return TemplatePostMessage()
    }

    override fun createArray(length: Int): Array<TemplatePostMessage?> {
        return arrayOfNulls(length)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: TemplatePostMessage,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "data" -> obj.data = JacksonJsoner.readObject(
                json, node,
                TemplateErrorData::class.java
            )

            "message" -> obj.message = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: TemplatePostMessage, parcel: Parcel) {
        // The nested data is read before message, so the Parcel must hold the nested object first
        // and the message string after it.
        obj.data = Serializer.read(parcel, TemplateErrorData::class.java)
        obj.message = parcel.readString()?.intern()
    }

    override fun clone(source: TemplatePostMessage): TemplatePostMessage {
        val copy = create()
        copy.data = Copier.cloneObject(
            source.data,
            TemplateErrorData::class.java
        )
        copy.message = source.message
        return copy
    }

    override fun hashCode(obj: TemplatePostMessage): Int {
        var hash = 1
        // For a data hash d and a message hash m this is (31 + d) * 31 + m, so swapping values
        // between the two fields generally changes the hash.
        hash = 31 * hash + obj.data.hashCode()
        hash = 31 * hash + obj.message.hashCode()
        return hash
    }

    override fun equals(obj1: TemplatePostMessage, obj2: TemplatePostMessage): Boolean {
        return (obj1.data == obj2.data
                && obj1.message == obj2.message)
    }

    override fun toString(obj: TemplatePostMessage): String {
        val sb = StringBuilder("{ _class_=ru.valvonex.models.TemplatePostMessage,")
        sb.append(" data=").append(obj.data)
        sb.append(", message=").append(obj.message)
        return sb.append(" }").toString()
    }

    override fun getCurrentVersion(): Int {
        return -805011399
    }
}
