/*
 * Maps SuperVpkOverlay, which wraps one SuperVpkData payload together with a close flag, a
 * communication type, two integer ids, a string identifier and an array of places. The payload is
 * delegated by class: to JacksonJsoner.readObject for JSON, Serializer.read for parcels and
 * Copier.cloneObject for copies. Equality and hashing likewise defer to the payload's own equals
 * and hashCode. Every other field is handled inline.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.SuperVpkCommunicationType
import ru.valvonex.models.SuperVpkData
import ru.valvonex.models.SuperVpkOverlay
import ru.valvonex.models.popupnotification.PopupNotificationPlace

class SuperVpkOverlayObjectMap : ObjectMap<SuperVpkOverlay> {
    override fun create(): SuperVpkOverlay = SuperVpkOverlay()

    override fun createArray(count: Int): Array<SuperVpkOverlay?> = arrayOfNulls(count)

    /**
     * Handles one JSON field. The keys are snake_case (can_be_closed, scenario_id, rule_id,
     * groot_identifier) while the properties are camelCase, so the key strings here are the only
     * link between them. Returns false for an unrecognised name and leaves obj unchanged.
     */
    override fun read(fieldName: String, obj: SuperVpkOverlay, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "can_be_closed" -> {
                obj.canBeClosed = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "communication_type" -> {
                obj.communicationType = JacksonJsoner.readEnum(
                    json.valueAsString,
                    SuperVpkCommunicationType::class.java
                )
                return true
            }
            "data" -> {
                obj.data = JacksonJsoner.readObject(json, node, SuperVpkData::class.java)
                return true
            }
            "scenario_id" -> {
                // Each branch sets only its own property, so the order of keys in the JSON does
                // not matter.
                obj.scenarioId = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "rule_id" -> {
                obj.ruleId = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "groot_identifier" -> {
                obj.grootIdentifier = json.valueAsString?.intern()
                return true
            }
            "places" -> {
                obj.places = JacksonJsoner.readArray(json, node, PopupNotificationPlace::class.java)
                return true
            }
        }
        return false
    }

    /**
     * Seven reads in a fixed order, alphabetical by property name, which differs from the JSON key
     * order above. The parcel carries no names, so this sequence must match how the values were
     * written. ruleId must stay before scenarioId, because both are plain Ints and a swap would go
     * unnoticed.
     */
    override fun read(obj: SuperVpkOverlay, parcel: Parcel) {
        obj.canBeClosed = Serializer.readBoolean(parcel)
        obj.communicationType = Serializer.readEnum(parcel, SuperVpkCommunicationType::class.java)
        obj.data = Serializer.read(parcel, SuperVpkData::class.java)
        obj.grootIdentifier = parcel.readString()?.intern()
        obj.places = Serializer.readArray(parcel, PopupNotificationPlace::class.java)
        obj.ruleId = parcel.readInt()
        obj.scenarioId = parcel.readInt()
    }

    /**
     * Copies the payload and the places array through Copier by class, and shares the enum, string
     * and primitive values directly. Always returns the new instance from create().
     */
    override fun clone(source: SuperVpkOverlay): SuperVpkOverlay? {
        val dest = create()
        dest.canBeClosed = source.canBeClosed
        dest.communicationType = source.communicationType
        dest.data = Copier.cloneObject(source.data, SuperVpkData::class.java)
        dest.grootIdentifier = source.grootIdentifier
        dest.places = Copier.cloneArray(source.places, PopupNotificationPlace::class.java)
        dest.ruleId = source.ruleId
        dest.scenarioId = source.scenarioId
        return dest
    }

    /**
     * Uses the same 31-multiplier hash from a seed of 1. For example, canBeClosed true gives 1 *
     * 31 + 1231 = 1262 before the next field is mixed in. ruleId and scenarioId are added as they
     * are, and overflow wraps.
     */
    override fun hashCode(obj: SuperVpkOverlay): Int {
        var h = 1
        h = h * 31 + if (obj.canBeClosed) 1231 else 1237
        h = h * 31 + Objects.hashCode(obj.communicationType)
        h = h * 31 + Objects.hashCode(obj.data)
        h = h * 31 + Objects.hashCode(obj.grootIdentifier)
        h = h * 31 + obj.places.contentHashCode()
        h = h * 31 + obj.ruleId
        h = h * 31 + obj.scenarioId
        return h
    }

    /**
     * Compares exactly the fields hashCode mixes, with places compared by content, so equal
     * overlays always hash equal.
     */
    override fun equals(obj1: SuperVpkOverlay, obj2: SuperVpkOverlay): Boolean {
        return (obj1.canBeClosed == obj2.canBeClosed
            && Objects.equals(obj1.communicationType, obj2.communicationType)
            && Objects.equals(obj1.data, obj2.data)
            && Objects.equals(obj1.grootIdentifier, obj2.grootIdentifier)
            && obj1.places.contentEquals(obj2.places)
            && obj1.ruleId == obj2.ruleId
            && obj1.scenarioId == obj2.scenarioId)
    }

    /**
     * Prints each property by name, with places as a bracketed element list and data through its
     * own toString.
     */
    override fun toString(obj: SuperVpkOverlay): String {
        val sb = StringBuilder()
        sb.append("{ ")
        sb.append("_class_=ru.valvonex.models.SuperVpkOverlay")
        sb.append(", canBeClosed=").append(obj.canBeClosed)
        sb.append(", communicationType=").append(Objects.toString(obj.communicationType))
        sb.append(", data=").append(Objects.toString(obj.data))
        sb.append(", grootIdentifier=").append(Objects.toString(obj.grootIdentifier))
        sb.append(", places=").append(obj.places.contentToString())
        sb.append(", ruleId=").append(obj.ruleId)
        sb.append(", scenarioId=").append(obj.scenarioId)
        sb.append(" }")
        return sb.toString()
    }

    /**
     * Returns a fixed constant that does not depend on the object.
     */
    override fun getCurrentVersion(): Int {
        return 1902340922
    }
}
