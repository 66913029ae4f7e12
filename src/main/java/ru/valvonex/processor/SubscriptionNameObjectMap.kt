/*
 * Converts SubscriptionName objects to and from JSON and a Parcel, and provides create, clone,
 * hash, equality and text operations for them. The object has three interned strings and an
 * integer id. Each method goes through the same four fields in the same alphabetical order, so
 * clone, equals and hashCode agree with what the readers fill.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.billing.subscription.SubscriptionName

class SubscriptionNameObjectMap : ObjectMap<SubscriptionName> {
    override fun create(): SubscriptionName {
        return SubscriptionName()
    }

    override fun createArray(size: Int): Array<SubscriptionName?> {
        return arrayOfNulls(size)
    }

    /**
     * Unknown keys return false and leave the object unchanged. For the string keys, a null value
     * stays null and any other value is interned. The id comes from JacksonJsoner.tryParseInteger
     * rather than from the raw text.
     */
    override fun read(fieldName: String, ob: SubscriptionName, jp: JsonParser, context: JsonNode?): Boolean {
        when (fieldName) {
            "brand" -> {
                ob.brand = jp.getValueAsString()?.intern()
            }
            "id" -> {
                ob.id = JacksonJsoner.tryParseInteger(jp)
            }
            "name" -> {
                ob.name = jp.getValueAsString()?.intern()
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

    override fun read(ob: SubscriptionName, parcel: Parcel) {
        ob.brand = parcel.readString()?.intern()
        // The id is stored as a raw int between two strings. The reads must keep the order brand,
        // id, name, style, or every later field is read from the wrong bytes.
        ob.id = parcel.readInt()
        ob.name = parcel.readString()?.intern()
        ob.style = parcel.readString()?.intern()
    }

    override fun clone(from: SubscriptionName): SubscriptionName {
        val to = create()
        to.brand = from.brand
        to.id = from.id
        to.name = from.name
        to.style = from.style

        return to
    }

    override fun hashCode(ob: SubscriptionName): Int {
        var result = 1
        result = 31 * result + ob.brand.hashCode()
        // The Int id is added directly instead of being hashed. For example, with brand null and
        // id 5, the running value is 31 * (31 * 1 + 0) + 5 = 966 before name and style are folded
        // in.
        result = 31 * result + ob.id
        result = 31 * result + ob.name.hashCode()
        result = 31 * result + ob.style.hashCode()

        return result
    }

    override fun equals(ob1: SubscriptionName, ob2: SubscriptionName): Boolean {
        return (ob1.brand == ob2.brand
                && ob1.id == ob2.id
                && ob1.name == ob2.name
                && ob1.style == ob2.style)
    }

    override fun toString(ob: SubscriptionName): String {
        return StringBuilder()
                .append("{ _class_=ru.valvonex.models.billing.subscription.SubscriptionName")
                .append(", brand=").append(ob.brand)
                .append(", id=").append(ob.id)
                .append(", name=").append(ob.name)
                .append(", style=").append(ob.style)
                .append(" }")
                .toString()
    }

    override fun getCurrentVersion(): Int {
        return 113780989
    }
}
