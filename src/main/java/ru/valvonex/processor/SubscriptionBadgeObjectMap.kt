/*
 * Converts SubscriptionBadge objects to and from JSON and a Parcel, and provides create, clone,
 * hash, equality and text operations for them. Every method handles the same two string fields,
 * brand and style, so the operations stay consistent with one another.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.landing.subscriptions.SubscriptionBadge

class SubscriptionBadgeObjectMap : ObjectMap<SubscriptionBadge> {
    override fun create(): SubscriptionBadge {
        return SubscriptionBadge()
    }

    override fun createArray(size: Int): Array<SubscriptionBadge?> {
        return arrayOfNulls(size)
    }

    /**
     * Returns true after a known key has set its field, and false for any other key so that the
     * caller handles it. A null value stays null, and other strings are interned so that equal
     * values share one instance.
     */
    override fun read(fieldName: String, ob: SubscriptionBadge, jp: JsonParser, context: JsonNode?): Boolean {
        when (fieldName) {
            "brand" -> {
                ob.brand = jp.getValueAsString()?.intern()
            }
            "style" -> {
                ob.style = jp.getValueAsString()?.intern()
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun read(ob: SubscriptionBadge, parcel: Parcel) {
        // A Parcel holds no field names, so brand must be read before style to match the order in
        // which they were written.
        ob.brand = parcel.readString()?.intern()
        ob.style = parcel.readString()?.intern()
    }

    override fun clone(from: SubscriptionBadge): SubscriptionBadge {
        val to = create()
        to.brand = from.brand
        to.style = from.style

        return to
    }

    override fun hashCode(ob: SubscriptionBadge): Int {
        var result = 1
        // A null string adds 0 here, so a badge with both fields null hashes to 31 * (31 * 1 + 0)
        // + 0 = 961.
        result = 31 * result + ob.brand.hashCode()
        result = 31 * result + ob.style.hashCode()

        return result
    }

    override fun equals(ob1: SubscriptionBadge, ob2: SubscriptionBadge): Boolean {
        return (ob1.brand == ob2.brand
                && ob1.style == ob2.style)
    }

    override fun toString(ob: SubscriptionBadge): String {
        return StringBuilder()
                .append("{ _class_=ru.valvonex.models.landing.subscriptions.SubscriptionBadge")
                .append(", brand=").append(ob.brand)
                .append(", style=").append(ob.style)
                .append(" }")
                .toString()
    }

    override fun getCurrentVersion(): Int {
        return -185892020
    }
}
