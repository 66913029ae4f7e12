/*
 * Converts BroadcastNotStartedPopup between JSON, Parcel and in-memory form, and gives it copying,
 * hashing, equality and a readable string, all through the ObjectMap contract. JSON input arrives
 * one field name at a time through read(fieldName, ...). The Parcel overload fills every field in
 * one fixed pass. The nested TvChannel is handed to JacksonJsoner, Serializer and Copier rather
 * than handled here.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.tv.BroadcastNotStartedPopup
import ru.valvonex.models.tv.TvChannel

class BroadcastNotStartedPopupObjectMap : ObjectMap<BroadcastNotStartedPopup> {
    override fun getCurrentVersion(): Int {
        return -568140046
    }

    override fun create(): BroadcastNotStartedPopup {
        return BroadcastNotStartedPopup()
    }

    override fun createArray(size: Int): Array<BroadcastNotStartedPopup?> {
        return arrayOfNulls(size)
    }

    /**
     * Returns true only for the three known keys, so a caller can tell a handled key from an
     * unrecognised one; any other name leaves baseobj untouched.
     */
    override fun read(fieldName: String, baseobj: BroadcastNotStartedPopup, jp: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "isTvProgram" -> {
                baseobj.isTvProgram = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
            "startTime" -> {
                // A JSON null gives a null string through the safe call; other values are interned
                // so that equal times share one instance.
                baseobj.startTime = jp.valueAsString?.intern()
                return true
            }
            "tvChannel" -> {
                baseobj.tvChannel = JacksonJsoner.readObject(jp, node, TvChannel::class.java)
                return true
            }
        }
        return false
    }

    /**
     * The parcel is consumed in exactly this order, so reordering these lines would put the values
     * into the wrong fields.
     */
    override fun read(baseobj: BroadcastNotStartedPopup, parcel: Parcel) {
        baseobj.isTvProgram = Serializer.readBoolean(parcel)
        baseobj.startTime = parcel.readString()?.intern()
        baseobj.tvChannel = Serializer.read(parcel, TvChannel::class.java)
    }

    override fun clone(source: BroadcastNotStartedPopup): BroadcastNotStartedPopup {
        val result = BroadcastNotStartedPopup()
        result.isTvProgram = source.isTvProgram
        // A String is immutable, so sharing startTime is enough; only tvChannel goes through
        // Copier.
        result.startTime = source.startTime
        result.tvChannel = Copier.cloneObject(source.tvChannel, TvChannel::class.java)
        return result
    }

    override fun hashCode(obj: BroadcastNotStartedPopup): Int {
        var result = 1
        // 1231 and 1237 are the values Java's Boolean.hashCode uses. With isTvProgram true and
        // both other fields null, the steps give 31*1+1231=1262, then 39122, then 1212782.
        result = 31 * result + if (obj.isTvProgram) 1231 else 1237
        result = 31 * result + (obj.startTime?.hashCode() ?: 0)
        result = 31 * result + (obj.tvChannel?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: BroadcastNotStartedPopup, obj2: BroadcastNotStartedPopup): Boolean {
        return obj1.isTvProgram == obj2.isTvProgram
                && obj1.startTime == obj2.startTime
                && obj1.tvChannel == obj2.tvChannel
    }

    override fun toString(obj: BroadcastNotStartedPopup): String {
        val result = StringBuilder()
        result.append("{ _class_=ru.valvonex.models.tv.BroadcastNotStartedPopup, isTvProgram=")
        result.append(obj.isTvProgram)
        result.append(", startTime=")
        result.append(obj.startTime)
        result.append(", tvChannel=")
        result.append(obj.tvChannel)
        result.append(" }")
        return result.toString()
    }
}
