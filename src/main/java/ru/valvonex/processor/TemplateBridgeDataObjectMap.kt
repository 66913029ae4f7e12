/*
 * Maps TemplateBridgeData, whose only field data holds a TemplatePayButtonData, between JSON and a
 * Parcel, and supplies its copy, hash, equality and text form. The nested object is not handled
 * here: JSON reading goes to JacksonJsoner.readObject, Parcel reading to Serializer.read and
 * cloning to Copier.cloneObject, each given TemplatePayButtonData's class. The hashCode, equals
 * and toString methods use the nested value's own hashCode, == and toString.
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
import ru.valvonex.models.TemplateBridgeData
import ru.valvonex.models.TemplatePayButtonData

class TemplateBridgeDataObjectMap : ObjectMap<TemplateBridgeData> {
    override fun create(): TemplateBridgeData {
        return TemplateBridgeData()
    }

    override fun createArray(length: Int): Array<TemplateBridgeData?> {
        return arrayOfNulls(length)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: TemplateBridgeData,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        // Only the name "data" is accepted, and any other name returns false and leaves obj
        // unchanged.
        when (fieldName) {
            "data" -> obj.data = JacksonJsoner.readObject(
                json, node,
                TemplatePayButtonData::class.java
            )

            else -> return false
        }
        return true
    }

    override fun read(obj: TemplateBridgeData, parcel: Parcel) {
        obj.data = Serializer.read(parcel, TemplatePayButtonData::class.java)
    }

    override fun clone(source: TemplateBridgeData): TemplateBridgeData {
        val copy = create()
        copy.data = Copier.cloneObject(
            source.data,
            TemplatePayButtonData::class.java
        )
        return copy
    }

    override fun hashCode(obj: TemplateBridgeData): Int {
        var hash = 1
        // With a single field the result is 31 plus data's hash code, so a nested hash of 5 gives
        // 36.
        hash = 31 * hash + obj.data.hashCode()
        return hash
    }

    override fun equals(obj1: TemplateBridgeData, obj2: TemplateBridgeData): Boolean {
        return (obj1.data == obj2.data)
    }

    override fun toString(obj: TemplateBridgeData): String {
        val sb = StringBuilder("{ _class_=ru.valvonex.models.TemplateBridgeData,")
        sb.append(" data=").append(obj.data)
        return sb.append(" }").toString()
    }

    override fun getCurrentVersion(): Int {
        return 1760194531
    }
}
