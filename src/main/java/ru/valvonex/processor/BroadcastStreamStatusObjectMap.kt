/*
 * Reads BroadcastStreamStatus from JSON fields or a Parcel and provides copying, hashing, equality
 * and text output for it. The type holds an enum status and a boolean flag. Both are plain values,
 * so clone is a direct field copy with nothing nested to pass on.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.broadcast.BroadcastStatus
import ru.valvonex.models.broadcast.BroadcastStreamStatus

class BroadcastStreamStatusObjectMap : ObjectMap<BroadcastStreamStatus> {
    override fun getCurrentVersion(): Int {
        return -695966411
    }

    override fun create(): BroadcastStreamStatus {
        return BroadcastStreamStatus()
    }

    override fun createArray(size: Int): Array<BroadcastStreamStatus?> {
        return arrayOfNulls(size)
    }

    override fun read(fieldName: String, baseobj: BroadcastStreamStatus, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "status" -> {
                // The enum is resolved from the raw string value by JacksonJsoner.readEnum, not
                // through a nested object read.
                baseobj.status = JacksonJsoner.readEnum(jp.valueAsString, BroadcastStatus::class.java)
                return true
            }
            "videostream_status" -> {
                baseobj.videostream_status = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
        }
        return false
    }

    override fun read(baseobj: BroadcastStreamStatus, parcel: Parcel) {
        // Status is read before the flag; swapping these two reads would misalign the parcel.
        baseobj.status = Serializer.readEnum(parcel, BroadcastStatus::class.java)
        baseobj.videostream_status = Serializer.readBoolean(parcel)
    }

    override fun clone(source: BroadcastStreamStatus): BroadcastStreamStatus {
        val result = BroadcastStreamStatus()
        result.status = source.status
        result.videostream_status = source.videostream_status
        return result
    }

    override fun hashCode(obj: BroadcastStreamStatus): Int {
        var result = 1
        // In Java an enum's hashCode is identity-based, so this hash is consistent within one run
        // but can differ between processes; a null status adds 0.
        result = 31 * result + (obj.status?.hashCode() ?: 0)
        // With status null and the flag false, the steps give 31*1+0=31, then 31*31+1237=2198.
        result = 31 * result + if (obj.videostream_status) 1231 else 1237
        return result
    }

    override fun equals(obj1: BroadcastStreamStatus, obj2: BroadcastStreamStatus): Boolean {
        return obj1.status == obj2.status
                && obj1.videostream_status == obj2.videostream_status
    }

    override fun toString(obj: BroadcastStreamStatus): String {
        val result = StringBuilder()
        result.append("{ _class_=ru.valvonex.models.broadcast.BroadcastStreamStatus, status=")
        result.append(obj.status)
        result.append(", videostream_status=")
        result.append(obj.videostream_status)
        result.append(" }")
        return result.toString()
    }
}
