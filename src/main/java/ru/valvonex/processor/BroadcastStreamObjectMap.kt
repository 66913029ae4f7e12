/*
 * Converts BroadcastStream between JSON, Parcel and in-memory form, and gives it copying, hashing,
 * equality and a readable string. Three of its five fields are arrays of PixelAudit, LiveStream
 * and Watermark. Every operation therefore treats those arrays element by element: readArray on
 * input, cloneArray on copy, contentHashCode for hashing and Arrays.equals for comparison. JSON
 * fields come one name at a time, while the Parcel overload reads all five fields in a single
 * ordered pass.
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
import ru.valvonex.models.broadcast.BroadcastStream
import ru.valvonex.models.broadcast.LiveStream
import ru.valvonex.models.content.PixelAudit
import ru.valvonex.models.content.Watermark

class BroadcastStreamObjectMap : ObjectMap<BroadcastStream> {
    override fun getCurrentVersion(): Int {
        return -1619859278
    }

    override fun create(): BroadcastStream {
        return BroadcastStream()
    }

    override fun createArray(size: Int): Array<BroadcastStream?> {
        return arrayOfNulls(size)
    }

    /**
     * Unknown names return false and leave baseobj unchanged.
     */
    override fun read(fieldName: String, baseobj: BroadcastStream, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> {
                baseobj.id = JacksonJsoner.tryParseInteger(jp)
                return true
            }
            "pixelaudit" -> {
                baseobj.pixel_audits = JacksonJsoner.readArray(jp, node, PixelAudit::class.java)
                return true
            }
            "streams" -> {
                baseobj.streams = JacksonJsoner.readArray(jp, node, LiveStream::class.java)
                return true
            }
            "watchid" -> {
                baseobj.watchid = jp.valueAsString?.intern()
                return true
            }
            "watermark" -> {
                baseobj.watermark = JacksonJsoner.readArray(jp, node, Watermark::class.java)
                return true
            }
        }
        return false
    }

    /**
     * An int, two arrays, a string and a third array are read back to back from the same parcel,
     * so this sequence must match the order in which the values sit in the parcel.
     */
    override fun read(baseobj: BroadcastStream, parcel: Parcel) {
        baseobj.id = parcel.readInt()
        baseobj.pixel_audits = Serializer.readArray(parcel, PixelAudit::class.java)
        baseobj.streams = Serializer.readArray(parcel, LiveStream::class.java)
        baseobj.watchid = parcel.readString()?.intern()
        baseobj.watermark = Serializer.readArray(parcel, Watermark::class.java)
    }

    override fun clone(source: BroadcastStream): BroadcastStream {
        val result = BroadcastStream()
        result.id = source.id
        // The arrays go through Copier.cloneArray instead of being assigned directly, while the
        // immutable watchid string is shared.
        result.pixel_audits = Copier.cloneArray(source.pixel_audits, PixelAudit::class.java)
        result.streams = Copier.cloneArray(source.streams, LiveStream::class.java)
        result.watchid = source.watchid
        result.watermark = Copier.cloneArray(source.watermark, Watermark::class.java)
        return result
    }

    override fun hashCode(obj: BroadcastStream): Int {
        var result = 1
        // id is added as it is. With id 5 and every other field null, the steps give 31+5=36, then
        // 1116, 34596, 1072476 and 33246756.
        result = 31 * result + obj.id
        // contentHashCode agrees with the Arrays.equals checks in equals, so arrays with equal
        // elements hash alike; a null array adds 0.
        result = 31 * result + (obj.pixel_audits?.contentHashCode() ?: 0)
        result = 31 * result + (obj.streams?.contentHashCode() ?: 0)
        result = 31 * result + (obj.watchid?.hashCode() ?: 0)
        result = 31 * result + (obj.watermark?.contentHashCode() ?: 0)
        return result
    }

    override fun equals(obj1: BroadcastStream, obj2: BroadcastStream): Boolean {
        return obj1.id == obj2.id
                && Arrays.equals(obj1.pixel_audits, obj2.pixel_audits)
                && Arrays.equals(obj1.streams, obj2.streams)
                && obj1.watchid == obj2.watchid
                && Arrays.equals(obj1.watermark, obj2.watermark)
    }

    override fun toString(obj: BroadcastStream): String {
        val result = StringBuilder()
        result.append("{ _class_=ru.valvonex.models.broadcast.BroadcastStream, id=")
        result.append(obj.id)
        result.append(", pixel_audits=")
        // Arrays.toString prints the elements rather than the array's identity, and prints a null
        // array as null.
        result.append(Arrays.toString(obj.pixel_audits))
        result.append(", streams=")
        result.append(Arrays.toString(obj.streams))
        result.append(", watchid=")
        result.append(obj.watchid)
        result.append(", watermark=")
        result.append(Arrays.toString(obj.watermark))
        result.append(" }")
        return result.toString()
    }
}
