/*
 * Maps PriceRanges, made of a currency string, an integer discount and two nested Price values,
 * between JSON, a Parcel and copies, with field-wise equality, hashing and a text form. The nested
 * Price fields are delegated to JacksonJsoner.readObject, Serializer.read and Copier.cloneObject
 * with the Price class. The scalar fields are handled inline. The Parcel reader takes currency,
 * discount, price and user_price in a fixed order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.Price
import ru.valvonex.models.billing.PriceRanges
import java.util.Objects

class PriceRangesObjectMap : ObjectMap<PriceRanges> {

    override fun create() = PriceRanges()

    override fun createArray(size: Int) = arrayOfNulls<PriceRanges>(size)

    override fun getCurrentVersion(): Int = 2046718621

    override fun read(fieldName: String, obj: PriceRanges, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "currency" -> obj.currency = json.valueAsString?.intern()
            "discount_on_cheapest_price" -> obj.discount_on_cheapest_price = JacksonJsoner.tryParseInteger(json)
            "price" -> obj.price = JacksonJsoner.readObject(json, node, Price::class.java)
            "user_price" -> obj.user_price = JacksonJsoner.readObject(json, node, Price::class.java)
            else -> return false
        }

        return true
    }

    /**
     * The four reads are positional: currency, then the discount, then the two Price values. This
     * sequence has to match the order in which the parcel was filled.
     */
    override fun read(obj: PriceRanges, parcel: Parcel) {
        obj.currency = parcel.readString()?.intern()
        obj.discount_on_cheapest_price = parcel.readInt()
        obj.price = Serializer.read(parcel, Price::class.java)
        obj.user_price = Serializer.read(parcel, Price::class.java)
    }

    override fun clone(source: PriceRanges): PriceRanges {
        val result = create()

        // The currency and the discount are assigned directly, while the two Price values go
        // through Copier.cloneObject instead of being assigned as they are.
        result.currency = source.currency
        result.discount_on_cheapest_price = source.discount_on_cheapest_price
        result.price = Copier.cloneObject(source.price, Price::class.java)
        result.user_price = Copier.cloneObject(source.user_price, Price::class.java)

        return result
    }

    override fun hashCode(obj: PriceRanges): Int {
        var result = 31 + Objects.hashCode(obj.currency)
        result = result * 31 + obj.discount_on_cheapest_price
        // Each nested Price contributes through its own hashCode, and a null one adds 0.
        result = result * 31 + Objects.hashCode(obj.price)
        result = result * 31 + Objects.hashCode(obj.user_price)

        return result
    }

    override fun equals(obj1: PriceRanges, obj2: PriceRanges): Boolean {
        // Price fields are compared with their own equals, and two null values count as equal.
        return Objects.equals(obj1.currency, obj2.currency) && obj1.discount_on_cheapest_price == obj2.discount_on_cheapest_price && Objects.equals(obj1.price, obj2.price) && Objects.equals(obj1.user_price, obj2.user_price)
    }

    override fun toString(obj: PriceRanges): String {
        return "{ _class_=ru.valvonex.models.billing.PriceRanges" + ", currency=" + obj.currency + ", discount_on_cheapest_price=" + obj.discount_on_cheapest_price + ", price=" + obj.price + ", user_price=" + obj.user_price + " }"
    }
}
