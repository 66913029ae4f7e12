/*
 * Converts BillingStatus, a pair of enums (bonus and status), between JSON fields and Parcel data,
 * and provides copies, hashes, equality and a debug string. The JSON key "bonus" fills the bonus
 * property and "status" fills status. The parcel stores bonus first and status second, and every
 * other method works over the same two fields.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.BillingBonusStatus
import ru.valvonex.models.billing.BillingObjectStatus
import ru.valvonex.models.billing.BillingStatus

class BillingStatusObjectMap : ObjectMap<BillingStatus> {
    override fun getCurrentVersion(): Int = 1543666702

    override fun create(): BillingStatus {
        return BillingStatus()
    }

    override fun createArray(size: Int): Array<BillingStatus?> {
        return arrayOfNulls(size)
    }

    /**
     * Returns false for any key other than "bonus" and "status", leaving the object unchanged in
     * that case. Each matched key overwrites only its own enum, so a key missing from the JSON
     * leaves the value set by create() or by an earlier read.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: BillingStatus, jp: JsonParser, node: JsonNode?): Boolean {
        var processed = true
        when (fieldName) {
            "bonus" -> `object`.bonus = JacksonJsoner.readEnum(jp.valueAsString, BillingBonusStatus::class.java)
            "status" -> `object`.status = JacksonJsoner.readEnum(jp.valueAsString, BillingObjectStatus::class.java)
            else -> processed = false
        }
        return processed
    }

    override fun read(`object`: BillingStatus, parcel: Parcel) {
        // This order is the parcel layout: bonus, then status. Reading status first would decode
        // each stored value as the other enum type.
        `object`.bonus = Serializer.readEnum(parcel, BillingBonusStatus::class.java)
        `object`.status = Serializer.readEnum(parcel, BillingObjectStatus::class.java)
    }

    override fun clone(source: BillingStatus): BillingStatus {
        val result = create()
        result.bonus = source.bonus
        result.status = source.status
        return result
    }

    override fun hashCode(`object`: BillingStatus): Int {
        var result = 1
        // Folds the two enum hashes with the factor 31, starting from 1. Because the factor is
        // applied in sequence, swapping these two lines changes the resulting hash.
        result = 31 * result + `object`.bonus.hashCode()
        result = 31 * result + `object`.status.hashCode()
        return result
    }

    override fun equals(obj1: BillingStatus, obj2: BillingStatus): Boolean {
        // Uses identity comparison on both enums, so two objects are equal only when both fields
        // refer to the same constants. Two nulls in the same field also count as a match.
        return (obj1.bonus === obj2.bonus
                && obj1.status === obj2.status)
    }

    override fun toString(`object`: BillingStatus): String {
        return "{ _class_=ru.valvonex.models.billing.BillingStatus, bonus=" + `object`.bonus + ", status=" + `object`.status + " }"
    }
}
