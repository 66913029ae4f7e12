/*
 * Maps PeleBreak between JSON keys and a positional Parcel, and copies it. The nested
 * TrackingEvents object is passed to JacksonJsoner, Serializer and Copier rather than handled
 * field by field here. equals, hashCode and toString run over the same six fields. For the nested
 * object they rely on its own equals, hashCode and toString.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.pele.PeleBreak
import ru.valvonex.models.pele.TrackingEvents

class PeleBreakObjectMap : ObjectMap<PeleBreak> {
    override fun getCurrentVersion(): Int {
        return 163101224
    }

    override fun create(): PeleBreak {
        return PeleBreak()
    }

    override fun createArray(num: Int): Array<PeleBreak?> {
        return arrayOfNulls(num)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: PeleBreak,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // Keys are matched exactly and case-sensitively. peleParametersJson is expected in
        // camelCase, while the other keys are snake_case. An unknown key returns false and leaves
        // obj unchanged.
        when (fieldName) {
            "break_id" -> {
                obj.breakId = json.valueAsString?.intern()
                return true
            }
            "break_length" -> {
                obj.breakLength = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "break_type" -> {
                obj.breakType = json.valueAsString?.intern()
                return true
            }
            "time_offset" -> {
                obj.timeOffset = json.valueAsString?.intern()
                return true
            }
            "tracking_events" -> {
                // The parser and the optional node are both handed over, so JacksonJsoner parses
                // the TrackingEvents object rather than this method.
                obj.trackingEvents = JacksonJsoner.readObject(
                    json, node, TrackingEvents::class.java
                )
                return true
            }
            "peleParametersJson" -> {
                obj.peleParametersJson = json.valueAsString?.intern()
                return true
            }
        }
        return false
    }

    /**
     * In the Parcel, peleParametersJson comes before timeOffset, which is not the order of the
     * JSON cases. Only this sequence matters here, because each read takes the next unnamed value.
     */
    override fun read(obj: PeleBreak, parcel: Parcel) {
        obj.breakId = parcel.readString()?.intern()
        obj.breakLength = parcel.readInt()
        obj.breakType = parcel.readString()?.intern()
        obj.peleParametersJson = parcel.readString()?.intern()
        obj.timeOffset = parcel.readString()?.intern()
        obj.trackingEvents = Serializer.read(parcel, TrackingEvents::class.java)
    }

    override fun clone(source: PeleBreak): PeleBreak {
        val copy = create()
        copy.breakId = source.breakId
        copy.breakLength = source.breakLength
        copy.breakType = source.breakType
        copy.peleParametersJson = source.peleParametersJson
        copy.timeOffset = source.timeOffset
        // trackingEvents goes through Copier.cloneObject instead of being assigned directly. It is
        // an object, not an immutable String like the other fields.
        copy.trackingEvents = Copier.cloneObject(
            source.trackingEvents, TrackingEvents::class.java
        )
        return copy
    }

    override fun hashCode(obj: PeleBreak): Int {
        // breakLength is added as a plain Int. With every reference null and breakLength 0, the
        // result is 31^6 = 887503681, which still fits in an Int.
        return (((((Objects.hashCode(obj.breakId) + 31) * 31 + obj.breakLength) * 31 +
                Objects.hashCode(obj.breakType)) * 31 + Objects.hashCode(obj.peleParametersJson)) * 31 +
                Objects.hashCode(obj.timeOffset)) * 31 + Objects.hashCode(obj.trackingEvents)
    }

    override fun equals(obj1: PeleBreak, obj2: PeleBreak): Boolean {
        // trackingEvents is compared with its own equals, so whether two breaks match depends on
        // how TrackingEvents defines equality.
        return Objects.equals(obj1.breakId, obj2.breakId)
                && obj1.breakLength == obj2.breakLength
                && Objects.equals(obj1.breakType, obj2.breakType)
                && Objects.equals(obj1.peleParametersJson, obj2.peleParametersJson)
                && Objects.equals(obj1.timeOffset, obj2.timeOffset)
                && Objects.equals(obj1.trackingEvents, obj2.trackingEvents)
    }

    override fun toString(obj: PeleBreak): String {
        return "{ _class_=ru.valvonex.models.pele.PeleBreak" + ", breakId=" + Objects.toString(obj.breakId) +
                ", breakLength=" + obj.breakLength + ", breakType=" + Objects.toString(obj.breakType) +
                ", peleParametersJson=" + Objects.toString(obj.peleParametersJson) + ", timeOffset=" +
                Objects.toString(
                    obj.timeOffset
                ) + ", trackingEvents=" + Objects.toString(obj.trackingEvents) +
                " }"
    }
}
