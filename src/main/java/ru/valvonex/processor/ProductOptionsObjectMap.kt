/*
 * Maps ProductOptions, which holds one nested PriceRanges and arrays of PurchaseOption and
 * IviPurchase, between JSON, a Parcel and copies, with equality, hashing and a text form. Every
 * field is nested, so each operation delegates to JacksonJsoner, Serializer or Copier with the
 * element class. It uses the object or array variant as the field type needs. Arrays are compared,
 * hashed and printed element by element through java.util.Arrays.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.IviPurchase
import ru.valvonex.models.billing.PriceRanges
import ru.valvonex.models.billing.ProductOptions
import ru.valvonex.models.billing.PurchaseOption
import java.util.Arrays
import java.util.Objects

class ProductOptionsObjectMap : ObjectMap<ProductOptions> {

    override fun create() = ProductOptions()

    override fun createArray(size: Int) = arrayOfNulls<ProductOptions>(size)

    override fun getCurrentVersion(): Int = 1774855910

    override fun read(fieldName: String, obj: ProductOptions, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "price_ranges" -> obj.price_ranges = JacksonJsoner.readObject(json, node, PriceRanges::class.java)
            "purchase_options" -> obj.purchase_options = JacksonJsoner.readArray(json, node, PurchaseOption::class.java)
            "purchases" -> obj.purchases = JacksonJsoner.readArray(json, node, IviPurchase::class.java)
            else -> return false
        }

        return true
    }

    /**
     * The parcel holds price_ranges first and then the two arrays, so reordering these reads would
     * hand data to the wrong field.
     */
    override fun read(obj: ProductOptions, parcel: Parcel) {
        obj.price_ranges = Serializer.read(parcel, PriceRanges::class.java)
        obj.purchase_options = Serializer.readArray(parcel, PurchaseOption::class.java)
        obj.purchases = Serializer.readArray(parcel, IviPurchase::class.java)
    }

    override fun clone(source: ProductOptions): ProductOptions {
        val result = create()

        result.price_ranges = Copier.cloneObject(source.price_ranges, PriceRanges::class.java)
        result.purchase_options = Copier.cloneArray(source.purchase_options, PurchaseOption::class.java)
        result.purchases = Copier.cloneArray(source.purchases, IviPurchase::class.java)

        return result
    }

    override fun hashCode(obj: ProductOptions): Int {
        var result = 31 + Objects.hashCode(obj.price_ranges)
        // Arrays.hashCode combines the element hashes. A null array adds 0, the same as a null
        // price_ranges.
        result = result * 31 + Arrays.hashCode(obj.purchase_options)
        result = result * 31 + Arrays.hashCode(obj.purchases)

        return result
    }

    override fun equals(obj1: ProductOptions, obj2: ProductOptions): Boolean {
        // Arrays.equals needs the same length and pairwise equal elements, so the same options in
        // a different order are not equal.
        return Objects.equals(obj1.price_ranges, obj2.price_ranges) && Arrays.equals(obj1.purchase_options, obj2.purchase_options) && Arrays.equals(obj1.purchases, obj2.purchases)
    }

    override fun toString(obj: ProductOptions): String {
        return "{ _class_=ru.valvonex.models.billing.ProductOptions" + ", price_ranges=" + obj.price_ranges + ", purchase_options=" + Arrays.toString(obj.purchase_options) + ", purchases=" + Arrays.toString(obj.purchases) + " }"
    }
}
