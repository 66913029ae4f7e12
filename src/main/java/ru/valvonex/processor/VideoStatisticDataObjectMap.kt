/*
 * Maps VideoStatisticData, which holds five boolean flags plus the lastSec and secCount ints,
 * between JSON, a Parcel and the object operations ObjectMap asks for. JSON input arrives one
 * named field per call through the field-wise read. The Parcel read fills every field in one fixed
 * sequence. clone, equals, hashCode and toString each walk the same seven fields, so a field added
 * to the model must be added to every member, or copies, comparisons and hashes will silently
 * ignore it.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.VideoStatisticData

class VideoStatisticDataObjectMap : ObjectMap<VideoStatisticData> {

    override fun create(): VideoStatisticData {
        return VideoStatisticData()
    }

    /**
     * Every slot starts as null, which is why the element type is nullable.
     */
    override fun createArray(size: Int): Array<VideoStatisticData?> {
        return arrayOfNulls(size)
    }

    /**
     * Returns the same fixed constant on every call; nothing here derives it from the fields.
     */
    override fun getCurrentVersion(): Int {
        return -1909587960
    }

    override fun read(
        field: String,
        `object`: VideoStatisticData,
        jp: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // Field names must match exactly, including case. A listed name assigns its value and
        // returns true. Any other name falls to else and returns false, leaving the object
        // untouched.
        when (field) {
            "isCpaViewActionSent" -> `object`.isCpaViewActionSent = JacksonJsoner.tryParseBoolean(jp)
            "isFirstContentTimeSent" -> `object`.isFirstContentTimeSent = JacksonJsoner.tryParseBoolean(jp)
            "isVideoFinishSent" -> `object`.isVideoFinishSent = JacksonJsoner.tryParseBoolean(jp)
            "isVideoStartSent" -> `object`.isVideoStartSent = JacksonJsoner.tryParseBoolean(jp)
            "isVideoWatchedSent" -> `object`.isVideoWatchedSent = JacksonJsoner.tryParseBoolean(jp)
            "lastSec" -> `object`.lastSec = JacksonJsoner.tryParseInteger(jp)
            "secCount" -> `object`.secCount = JacksonJsoner.tryParseInteger(jp)
            else -> return false
        }
        return true
    }

    override fun clone(`object`: VideoStatisticData): VideoStatisticData {
        val `result` = create()
        `result`.isCpaViewActionSent = `object`.isCpaViewActionSent
        `result`.isFirstContentTimeSent = `object`.isFirstContentTimeSent
        `result`.isVideoFinishSent = `object`.isVideoFinishSent
        `result`.isVideoStartSent = `object`.isVideoStartSent
        `result`.isVideoWatchedSent = `object`.isVideoWatchedSent
        `result`.lastSec = `object`.lastSec
        `result`.secCount = `object`.secCount
        return `result`
    }

    /**
     * Values are read by position: the five booleans first, then lastSec and secCount. The parcel
     * bytes must follow exactly this sequence, and swapping two lines would put values into the
     * wrong fields without any error.
     */
    override fun read(`object`: VideoStatisticData, parcel: Parcel) {
        `object`.isCpaViewActionSent = Serializer.readBoolean(parcel)
        `object`.isFirstContentTimeSent = Serializer.readBoolean(parcel)
        `object`.isVideoFinishSent = Serializer.readBoolean(parcel)
        `object`.isVideoStartSent = Serializer.readBoolean(parcel)
        `object`.isVideoWatchedSent = Serializer.readBoolean(parcel)
        `object`.lastSec = parcel.readInt()
        `object`.secCount = parcel.readInt()
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, using 1231 for true and 1237 for
     * false as java.lang.Boolean.hashCode does. Int arithmetic wraps on overflow. It covers the
     * same fields that equals compares, so equal objects hash equally.
     */
    override fun hashCode(`object`: VideoStatisticData): Int {
        var `result` = 1
        `result` = 31 * `result` + (if (`object`.isCpaViewActionSent) 1231 else 1237)
        `result` = 31 * `result` + (if (`object`.isFirstContentTimeSent) 1231 else 1237)
        `result` = 31 * `result` + (if (`object`.isVideoFinishSent) 1231 else 1237)
        `result` = 31 * `result` + (if (`object`.isVideoStartSent) 1231 else 1237)
        `result` = 31 * `result` + (if (`object`.isVideoWatchedSent) 1231 else 1237)
        `result` = 31 * `result` + `object`.lastSec
        `result` = 31 * `result` + `object`.secCount
        return `result`
    }

    override fun equals(`object`: VideoStatisticData, another: VideoStatisticData): Boolean {
        return ((((`object`.isCpaViewActionSent == another.isCpaViewActionSent && `object`.isFirstContentTimeSent == another.isFirstContentTimeSent) && `object`.isVideoFinishSent == another.isVideoFinishSent) && `object`.isVideoStartSent == another.isVideoStartSent) && `object`.isVideoWatchedSent == another.isVideoWatchedSent) && `object`.lastSec == another.lastSec && `object`.secCount == another.secCount
    }

    override fun toString(`object`: VideoStatisticData): String {
        var `result` = "{ _class_=ru.valvonex.models.VideoStatisticData"
        `result` += ", isCpaViewActionSent=" + `object`.isCpaViewActionSent
        `result` += ", isFirstContentTimeSent=" + `object`.isFirstContentTimeSent
        `result` += ", isVideoFinishSent=" + `object`.isVideoFinishSent
        `result` += ", isVideoStartSent=" + `object`.isVideoStartSent
        `result` += ", isVideoWatchedSent=" + `object`.isVideoWatchedSent
        `result` += ", lastSec=" + `object`.lastSec
        `result` += ", secCount=" + `object`.secCount
        `result` += " }"
        return `result`
    }
}
