/*
 * Converts ScreenSizeUrls objects, whose only handled field Urls holds an array of
 * ScreenDensityUrls, between JSON and a Parcel, and supplies copying, hashing, equality and text
 * output. The JSON reader and the parcel reader both assign Urls on an object the caller supplies.
 * clone fills a fresh instance from Copier.cloneArray. Hashing, equality and toString each act on
 * Urls through java.util.Arrays, so they agree on which objects match.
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
import ru.valvonex.models.ScreenSizeUrls

class ScreenSizeUrlsObjectMap : ObjectMap<ScreenSizeUrls> {
    override fun getCurrentVersion(): Int = -523008039

    override fun create(): ScreenSizeUrls {
        return ScreenSizeUrls()
    }

    override fun createArray(value: Int): Array<ScreenSizeUrls?> {
        return arrayOfNulls(value)
    }

    override fun read(fieldName: String, `object`: ScreenSizeUrls, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "Urls" -> {
                // Only the Urls key is consumed, and true signals that. Every other key returns
                // false without touching the object.
                `object`.Urls = JacksonJsoner.readArray(jp, node, ScreenDensityUrls::class.java)
                return true
            }
            else -> return false
        }
    }

    override fun read(`object`: ScreenSizeUrls, parcel: Parcel) {
        `object`.Urls = Serializer.readArray(parcel, ScreenDensityUrls::class.java)
    }

    override fun clone(obj: ScreenSizeUrls): ScreenSizeUrls {
        val `object` = create()
        `object`.Urls = Copier.cloneArray(obj.Urls, ScreenDensityUrls::class.java)
        return `object`
    }

    override fun hashCode(`object`: ScreenSizeUrls): Int {
        var result: Int = 1
        result = (31 * result) + Arrays.hashCode(`object`.Urls)
        // A null Urls contributes 0, so the result is 31. Otherwise the result is 31 plus the
        // array's element-wise hash, wrapping on Int overflow.
        return result
    }

    override fun equals(lhs: ScreenSizeUrls, rhs: ScreenSizeUrls): Boolean {
        // Element-wise comparison: two null arrays are equal, a null and an empty array are not.
        return (Arrays.equals(lhs.Urls, rhs.Urls))
    }

    override fun toString(`object`: ScreenSizeUrls): String {
        return "{ _class_=ru.valvonex.models.ScreenSizeUrls, Urls=" + Arrays.toString(`object`.Urls) + " }"
    }
}
