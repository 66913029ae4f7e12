/*
 * Maps TemplatePayButtonData, whose single field is an array of strings, between JSON and a
 * Parcel, and supplies its copy, hash, equality and text form. The array is read from JSON with
 * JacksonJsoner.readArray using String elements, read from a Parcel with
 * Serializer.readStringArray, and copied with Copier.cloneArray. Hash, equality and text all work
 * on the array's contents, so two instances holding different arrays with the same strings are
 * equal and hash the same.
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
import ru.valvonex.models.TemplatePayButtonData

class TemplatePayButtonDataObjectMap : ObjectMap<TemplatePayButtonData> {
    override fun create(): TemplatePayButtonData {
        return TemplatePayButtonData()
    }

    override fun createArray(length: Int): Array<TemplatePayButtonData?> {
        return arrayOfNulls(length)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: TemplatePayButtonData,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        when (fieldName) {
            "payButtonText" -> obj.payButtonText = JacksonJsoner.readArray(
                json, node,
                String::class.java
            )

            else -> return false
        }
        return true
    }

    override fun read(obj: TemplatePayButtonData, parcel: Parcel) {
        obj.payButtonText = Serializer.readStringArray(parcel)
    }

    override fun clone(source: TemplatePayButtonData): TemplatePayButtonData {
        val copy = create()
        copy.payButtonText = Copier.cloneArray(
            source.payButtonText,
            String::class.java
        )
        return copy
    }

    override fun hashCode(obj: TemplatePayButtonData): Int {
        var hash = 1
        // Hashing by content keeps this consistent with the element-wise Arrays.equals below,
        // whereas hashing the array reference would give equal instances different hashes.
        hash = 31 * hash + obj.payButtonText.contentHashCode()
        return hash
    }

    override fun equals(obj1: TemplatePayButtonData, obj2: TemplatePayButtonData): Boolean {
        return (Arrays.equals(obj1.payButtonText, obj2.payButtonText))
    }

    override fun toString(obj: TemplatePayButtonData): String {
        val sb = StringBuilder("{ _class_=ru.valvonex.models.TemplatePayButtonData,")
        // contentToString prints the elements, for example [Pay, Now], rather than the array's
        // identity.
        sb.append(" payButtonText=").append(obj.payButtonText.contentToString())
        return sb.append(" }").toString()
    }

    override fun getCurrentVersion(): Int {
        return 366142910
    }
}
