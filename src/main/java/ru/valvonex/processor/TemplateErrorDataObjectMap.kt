/*
 * Maps TemplateErrorData, an error code string and a text string, between JSON and a Parcel, and
 * supplies its copy, hash, equality and text form. Both fields are plain strings, so cloning
 * copies the references, which is enough because String is immutable.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.TemplateErrorData

class TemplateErrorDataObjectMap : ObjectMap<TemplateErrorData> {
    override fun create(): TemplateErrorData {
        return TemplateErrorData()
    }

    override fun createArray(length: Int): Array<TemplateErrorData?> {
        return arrayOfNulls(length)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: TemplateErrorData,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "error_code" -> obj.errorCode = json.valueAsString?.intern()
            "text" -> obj.text = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    override fun read(obj: TemplateErrorData, parcel: Parcel) {
        // The two reads are positional, errorCode first and then text, so the Parcel must hold
        // them in that order.
        obj.errorCode = parcel.readString()?.intern()
        obj.text = parcel.readString()?.intern()
    }

    override fun clone(source: TemplateErrorData): TemplateErrorData {
        val copy = create()
        copy.errorCode = source.errorCode
        copy.text = source.text
        return copy
    }

    override fun hashCode(obj: TemplateErrorData): Int {
        var hash = 1
        hash = 31 * hash + obj.errorCode.hashCode()
        hash = 31 * hash + obj.text.hashCode()
        return hash
    }

    override fun equals(obj1: TemplateErrorData, obj2: TemplateErrorData): Boolean {
        // Kotlin's == on strings handles null, so two nulls in the same field count as equal.
        return (obj1.errorCode == obj2.errorCode
                && obj1.text == obj2.text)
    }

    override fun toString(obj: TemplateErrorData): String {
        val sb = StringBuilder("{ _class_=ru.valvonex.models.TemplateErrorData,")
        sb.append(" errorCode=").append(obj.errorCode)
        sb.append(", text=").append(obj.text)
        return sb.append(" }").toString()
    }

    override fun getCurrentVersion(): Int {
        return -185892020
    }
}
