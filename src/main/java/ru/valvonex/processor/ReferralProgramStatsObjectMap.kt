/*
 * Maps ReferralProgramStats, two Int counters, for the ObjectMap contract. JSON values go through
 * JacksonJsoner.tryParseInteger. The parcel holds them as raw ints read with readInt, activated
 * first and payed second.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.billing.referralprogram.ReferralProgramStats

class ReferralProgramStatsObjectMap : ObjectMap<ReferralProgramStats> {
    override fun getCurrentVersion(): Int = 515322732

    override fun create(): ReferralProgramStats = ReferralProgramStats()

    override fun createArray(count: Int): Array<ReferralProgramStats?> = arrayOfNulls<ReferralProgramStats>(count)

    override fun read(fieldName: String, obj: ReferralProgramStats, parser: JsonParser, childNode: JsonNode?): Boolean {
        return when (fieldName) {
            "activated" -> {
                obj.activated = JacksonJsoner.tryParseInteger(parser)
                true
            }
            "payed" -> {
                obj.payed = JacksonJsoner.tryParseInteger(parser)
                true
            }
            else -> false
        }
    }

    /**
     * readInt is called twice in a row, so the parcel must hold activated before payed. Swapping
     * these lines swaps the counters.
     */
    override fun read(obj: ReferralProgramStats, source: Parcel) {
        obj.activated = source.readInt()
        obj.payed = source.readInt()
    }

    public override fun clone(_source: ReferralProgramStats): ReferralProgramStats {
        val _result = create()
        _result.activated = _source.activated
        _result.payed = _source.payed
        return _result
    }

    public override fun hashCode(obj: ReferralProgramStats): Int {
        var result = 1
        // The ints are added directly and overflow wraps silently. For example, activated 2 and
        // payed 3 give 31*1+2 = 33, then 31*33+3 = 1026.
        result = 31 * result + obj.activated
        result = 31 * result + obj.payed
        return result
    }

    public override fun equals(obj1: ReferralProgramStats, obj2: ReferralProgramStats): Boolean {
        return obj1.activated == obj2.activated &&
                obj1.payed == obj2.payed
    }

    /**
     * Both fields are Int, so they are joined as decimal text and need no null handling.
     */
    public override fun toString(obj: ReferralProgramStats): String {
        return "{ _class_=ru.valvonex.models.billing.referralprogram.ReferralProgramStats" +
                ", activated=" + obj.activated +
                ", payed=" + obj.payed + " }"
    }
}
