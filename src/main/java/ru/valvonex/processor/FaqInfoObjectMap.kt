/*
 * Maps FaqInfo, a status string plus an array of FaqInfoDetail, between JSON, Parcel data and
 * in-memory copies. The array goes to JacksonJsoner, Serializer and Copier together with the
 * element class. Equality, hashing and text use java.util.Arrays, which works element by element.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.faq.FaqInfo
import ru.valvonex.models.faq.FaqInfoDetail
import java.io.IOException
import java.util.Arrays

class FaqInfoObjectMap : ObjectMap<FaqInfo> {
    override fun create(): FaqInfo {
        return FaqInfo()
    }

    override fun createArray(size: Int): Array<FaqInfo?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FaqInfo, json: JsonParser, node: JsonNode?): Boolean {
        if ("data" == fieldName) {
            // The element class tells the helper which type to build for each entry.
            obj.data = JacksonJsoner.readArray(json, node, FaqInfoDetail::class.java)
        } else if ("status" == fieldName) {
            obj.status = json.valueAsString?.intern()
        } else {
            return false
        }
        return true
    }

    override fun read(`object`: FaqInfo, `in`: Parcel) {
        // The array is read before the status string, so these two reads must stay in this order.
        `object`.data = Serializer.readArray(`in`, FaqInfoDetail::class.java)
        `object`.status = `in`.readString()?.intern()
    }

    override fun clone(object1: FaqInfo): FaqInfo {
        val object2 = create()
        // Only the array goes through Copier; the status string is immutable, so sharing it is
        // enough.
        object2.data = Copier.cloneArray(object1.data, FaqInfoDetail::class.java)
        object2.status = object1.status
        return object2
    }

    public override fun hashCode(`object`: FaqInfo): Int {
        // Arrays.hashCode gives 0 for a null array, so with both fields null the result is 31 * 31
        // = 961.
        var result = 31 + Arrays.hashCode(`object`.data)
        result = 31 * result + (`object`.status?.hashCode() ?: 0)
        return result
    }

    public override fun equals(object1: FaqInfo, object2: FaqInfo): Boolean {
        return Arrays.equals(object1.data, object2.data)
                && object1.status == object2.status
    }

    override fun toString(`object`: FaqInfo): String {
        return "{ _class_=ru.valvonex.models.faq.FaqInfo" +
                ", data=" + Arrays.toString(`object`.data) +
                ", status=" + `object`.status + " }"
    }

    override fun getCurrentVersion(): Int {
        return 1767955092
    }
}
