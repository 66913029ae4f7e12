/*
 * Maps ReferralProgramState for the ObjectMap contract. It covers a boolean, two strings and a
 * nested ReferralProgramStats. JSON keys are snake_case and are bound by hand to the property
 * names, for example cert_url sets certUrl. The nested stats value is read through
 * JacksonJsoner.readObject or Serializer.read and cloned through Copier.cloneObject. Equality and
 * hashing use the stats object's own equals and hashCode, so changes to that type affect results
 * here. Every method walks the fields in the same order: availability, certUrl, code, stats.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.referralprogram.ReferralProgramState
import ru.valvonex.models.billing.referralprogram.ReferralProgramStats

class ReferralProgramStateObjectMap : ObjectMap<ReferralProgramState> {
    override fun getCurrentVersion(): Int = 340067157

    override fun create(): ReferralProgramState = ReferralProgramState()

    override fun createArray(count: Int): Array<ReferralProgramState?> = arrayOfNulls<ReferralProgramState>(count)

    override fun read(fieldName: String, obj: ReferralProgramState, parser: JsonParser, childNode: JsonNode?): Boolean {
        return when (fieldName) {
            "availability" -> {
                obj.availability = JacksonJsoner.tryParseBoolean(parser)
                true
            }
            "cert_url" -> {
                // The JSON key cert_url maps to the property certUrl, so renaming either side
                // breaks this link.
                obj.certUrl = parser.getValueAsString()?.intern()
                true
            }
            "code" -> {
                obj.code = parser.getValueAsString()?.intern()
                true
            }
            "stats" -> {
                obj.stats = JacksonJsoner.readObject(parser, childNode, ReferralProgramStats::class.java)
                true
            }
            else -> false
        }
    }

    /**
     * Reads run in the fixed order availability, certUrl, code, stats, so the parcel must hold the
     * values in exactly that sequence. Moving a line shifts every later field.
     */
    override fun read(obj: ReferralProgramState, source: Parcel) {
        obj.availability = Serializer.readBoolean(source)
        obj.certUrl = source.readString()?.intern()
        obj.code = source.readString()?.intern()
        obj.stats = Serializer.read<ReferralProgramStats>(source, ReferralProgramStats::class.java)
    }

    public override fun clone(_source: ReferralProgramState): ReferralProgramState {
        val _result = create()
        _result.availability = _source.availability
        _result.certUrl = _source.certUrl
        _result.code = _source.code
        // stats goes through Copier.cloneObject rather than plain assignment, unlike the boolean
        // and the two strings above it.
        _result.stats = Copier.cloneObject(_source.stats, ReferralProgramStats::class.java)
        return _result
    }

    public override fun hashCode(obj: ReferralProgramState): Int {
        var result = 1
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so availability
        // contributes as a Boolean would.
        result = 31 * result + if (obj.availability) 1231 else 1237
        result = 31 * result + java.util.Objects.hashCode(obj.certUrl)
        result = 31 * result + java.util.Objects.hashCode(obj.code)
        result = 31 * result + java.util.Objects.hashCode(obj.stats)
        return result
    }

    public override fun equals(obj1: ReferralProgramState, obj2: ReferralProgramState): Boolean {
        // The && chain stops at the first differing field, so the boolean check runs before the
        // string and stats comparisons. Two null values in the same field count as equal.
        return obj1.availability == obj2.availability &&
                java.util.Objects.equals(obj1.certUrl, obj2.certUrl) &&
                java.util.Objects.equals(obj1.code, obj2.code) &&
                java.util.Objects.equals(obj1.stats, obj2.stats)
    }

    public override fun toString(obj: ReferralProgramState): String {
        return "{ _class_=ru.valvonex.models.billing.referralprogram.ReferralProgramState" +
                ", availability=" + obj.availability +
                ", certUrl=" + java.util.Objects.toString(obj.certUrl) +
                ", code=" + java.util.Objects.toString(obj.code) +
                ", stats=" + java.util.Objects.toString(obj.stats) + " }"
    }
}
