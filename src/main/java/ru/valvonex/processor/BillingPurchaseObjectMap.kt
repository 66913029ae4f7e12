/*
 * Converts BillingPurchase objects to and from two forms. From a JSON stream, each field is set by
 * name as the parser reaches it. From a Parcel, all five fields are read back in one fixed order.
 * The same five fields (status, purchase id, credit id, redirect URL and bonus status) also drive
 * the copy, hash, equality and text methods, so a field added to BillingPurchase must be added to
 * each of them to stay consistent.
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
import ru.valvonex.models.billing.BillingPurchase

class BillingPurchaseObjectMap : ObjectMap<BillingPurchase> {
    override fun getCurrentVersion(): Int = -1338128444

    override fun create(): BillingPurchase {
        return BillingPurchase()
    }

    override fun createArray(size: Int): Array<BillingPurchase?> {
        // The returned array holds only nulls for the caller to fill. A size of 0 gives an empty
        // array, and a negative size throws NegativeArraySizeException.
        return arrayOfNulls(size)
    }

    /**
     * Called with the parser on the value for fieldName. It returns true when the name is one of
     * the five known keys and false otherwise, which leaves unknown keys to the caller. Both enums
     * are resolved by readEnum from the value's text, and the URL is interned so that equal texts
     * share one instance.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: BillingPurchase, jp: JsonParser, node: JsonNode?): Boolean {
        var processed = true
        when (fieldName) {
            "status" -> `object`.status = JacksonJsoner.readEnum(jp.valueAsString, BillingObjectStatus::class.java)
            "purchase_id" -> `object`.purchase_id = JacksonJsoner.tryParseInteger(jp)
            "credit_id" -> `object`.credit_id = JacksonJsoner.tryParseInteger(jp)
            "redirect_url" -> `object`.redirect_url = jp.valueAsString?.intern()
            "bonus_status" -> `object`.bonus_status = JacksonJsoner.readEnum(jp.valueAsString, BillingBonusStatus::class.java)
            else -> processed = false
        }
        return processed
    }

    override fun read(`object`: BillingPurchase, parcel: Parcel) {
        // The parcel is read purely by position, so this order is its layout: bonus status, credit
        // id, purchase id, redirect URL, status. Swapping two of these lines would put stored
        // values into the wrong fields.
        `object`.bonus_status = Serializer.readEnum(parcel, BillingBonusStatus::class.java)
        `object`.credit_id = parcel.readInt()
        `object`.purchase_id = parcel.readInt()
        `object`.redirect_url = parcel.readString()?.intern()
        `object`.status = Serializer.readEnum(parcel, BillingObjectStatus::class.java)
    }

    override fun clone(source: BillingPurchase): BillingPurchase {
        // Copies field by field. The enums and the string are immutable, so sharing them with the
        // source ties nothing between the two objects.
        val result = create()
        result.bonus_status = source.bonus_status
        result.credit_id = source.credit_id
        result.purchase_id = source.purchase_id
        result.redirect_url = source.redirect_url
        result.status = source.status
        return result
    }

    override fun hashCode(`object`: BillingPurchase): Int {
        var result = 1
        result = 31 * result + `object`.bonus_status.hashCode()
        result = 31 * result + `object`.credit_id
        result = 31 * result + `object`.purchase_id
        result = 31 * result + `object`.redirect_url.hashCode()
        result = 31 * result + `object`.status.hashCode()
        return result
    }

    override fun equals(obj1: BillingPurchase, obj2: BillingPurchase): Boolean {
        // The enums are compared with ===, which matches value equality because each enum constant
        // has a single instance. The URL uses ==, which compares string content and treats two
        // nulls as equal.
        return (obj1.bonus_status === obj2.bonus_status
                && obj1.credit_id == obj2.credit_id
                && obj1.purchase_id == obj2.purchase_id
                && obj1.redirect_url == obj2.redirect_url
                && obj1.status === obj2.status)
    }

    override fun toString(`object`: BillingPurchase): String {
        // Kotlin concatenation prints a null field as "null", so unset fields stay visible in this
        // text.
        return "{ _class_=ru.valvonex.models.billing.BillingPurchase, bonus_status=" + `object`.bonus_status + ", credit_id=" + `object`.credit_id + ", purchase_id=" + `object`.purchase_id + ", redirect_url=" + `object`.redirect_url + ", status=" + `object`.status + " }"
    }
}
