/*
 * Converts ScreenOrientationUrls objects, whose single handled field Urls is an array of strings,
 * between JSON and a Parcel, and gives them copying, hashing, equality and text. Both read paths
 * only assign Urls on an existing instance. clone builds a new instance and takes Urls from
 * Copier.cloneArray. hashCode and equals both depend only on that array's contents, which keeps
 * the two consistent.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Arrays

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.ScreenOrientationUrls

class ScreenOrientationUrlsObjectMap : ObjectMap<ScreenOrientationUrls> {
    override fun getCurrentVersion(): Int = 366142910

    override fun create(): ScreenOrientationUrls {
        return ScreenOrientationUrls()
    }

    override fun createArray(value: Int): Array<ScreenOrientationUrls?> {
        return arrayOfNulls(value)
    }

    override fun read(fieldName: String, `object`: ScreenOrientationUrls, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "Urls" -> {
                // Any key other than Urls falls to the else branch and returns false, so the
                // caller sees the field as not handled.
                `object`.Urls = JacksonJsoner.readArray(jp, node, String::class.java)
                return true
            }
            else -> return false
        }
    }

    override fun read(`object`: ScreenOrientationUrls, parcel: Parcel) {
        // The parcel path reads a plain string array directly, unlike the element-typed readArray
        // that the JSON path uses.
        `object`.Urls = Serializer.readStringArray(parcel)
    }

    override fun clone(obj: ScreenOrientationUrls): ScreenOrientationUrls {
        val `object` = create()
        `object`.Urls = Copier.cloneArray(obj.Urls, String::class.java)
        return `object`
    }

    override fun hashCode(`object`: ScreenOrientationUrls): Int {
        var result: Int = 1
        result = (31 * result) + Arrays.hashCode(`object`.Urls)
        // Each string's hash is combined in order; a null array yields 0, so the result is then
        // 31.
        return result
    }

    override fun equals(lhs: ScreenOrientationUrls, rhs: ScreenOrientationUrls): Boolean {
        return (Arrays.equals(lhs.Urls, rhs.Urls))
    }

    override fun toString(`object`: ScreenOrientationUrls): String {
        // Arrays.toString prints a null array as null, giving Urls=null inside the braces.
        return "{ _class_=ru.valvonex.models.ScreenOrientationUrls, Urls=" + Arrays.toString(`object`.Urls) + " }"
    }
}
