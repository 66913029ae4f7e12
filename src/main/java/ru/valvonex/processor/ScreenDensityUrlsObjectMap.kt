/*
 * Converts ScreenDensityUrls objects, whose only handled field is Urls (an array of
 * ScreenOrientationUrls), to and from JSON and a Parcel, and gives them copying, hashing, equality
 * and text output. Both read paths assign Urls on an object the caller has already created, for
 * example through create. clone makes a fresh instance and fills it from Copier.cloneArray.
 * Equality and hashing both go through java.util.Arrays on the same field, so equal objects get
 * equal hashes.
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
import ru.valvonex.models.ScreenDensityUrls
import ru.valvonex.models.ScreenOrientationUrls

class ScreenDensityUrlsObjectMap : ObjectMap<ScreenDensityUrls> {
    override fun getCurrentVersion(): Int = -1186040255

    override fun create(): ScreenDensityUrls {
        return ScreenDensityUrls()
    }

    override fun createArray(value: Int): Array<ScreenDensityUrls?> {
        return arrayOfNulls(value)
    }

    /**
     * Returns true only for the Urls key, after reading its value as an array of
     * ScreenOrientationUrls. Any other key returns false and leaves the object unchanged.
     */
    override fun read(fieldName: String, `object`: ScreenDensityUrls, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "Urls" -> {
                `object`.Urls = JacksonJsoner.readArray(jp, node, ScreenOrientationUrls::class.java)
                return true
            }
            else -> return false
        }
    }

    override fun read(`object`: ScreenDensityUrls, parcel: Parcel) {
        `object`.Urls = Serializer.readArray(parcel, ScreenOrientationUrls::class.java)
    }

    override fun clone(obj: ScreenDensityUrls): ScreenDensityUrls {
        val `object` = create()
        `object`.Urls = Copier.cloneArray(obj.Urls, ScreenOrientationUrls::class.java)
        return `object`
    }

    override fun hashCode(`object`: ScreenDensityUrls): Int {
        var result: Int = 1
        // Arrays.hashCode gives 0 for a null array, so an object without Urls hashes to 31.
        result = (31 * result) + Arrays.hashCode(`object`.Urls)
        return result
    }

    override fun equals(lhs: ScreenDensityUrls, rhs: ScreenDensityUrls): Boolean {
        // Arrays.equals compares the elements one by one with each element's own equals. Two null
        // arrays are equal, but a null array and an empty one are not.
        return (Arrays.equals(lhs.Urls, rhs.Urls))
    }

    override fun toString(`object`: ScreenDensityUrls): String {
        return "{ _class_=ru.valvonex.models.ScreenDensityUrls, Urls=" + Arrays.toString(`object`.Urls) + " }"
    }
}
