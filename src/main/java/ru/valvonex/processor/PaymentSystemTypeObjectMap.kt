/*
 * Maps PaymentSystemType's three string fields between JSON and a positional Parcel, and copies
 * them. equals, hashCode and toString are built over the same three fields, so equal objects hash
 * alike.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Objects

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.PaymentSystemType

class PaymentSystemTypeObjectMap : ObjectMap<PaymentSystemType> {
    override fun getCurrentVersion(): Int {
        return -1764861954
    }

    override fun create(): PaymentSystemType {
        return PaymentSystemType()
    }

    override fun createArray(num: Int): Array<PaymentSystemType?> {
        return arrayOfNulls(num)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: PaymentSystemType,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // Keys are matched exactly. An unknown key returns false and leaves obj unchanged. A null
        // value is stored as null without interning.
        when (fieldName) {
            "logo_dark" -> {
                obj.logo_dark = json.valueAsString?.intern()
                return true
            }
            "logo_light" -> {
                obj.logo_light = json.valueAsString?.intern()
                return true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                return true
            }
        }
        return false
    }

    /**
     * The Parcel has no field names, so logo_dark, logo_light and title must be read in this order
     * to match the stored layout.
     */
    override fun read(obj: PaymentSystemType, parcel: Parcel) {
        obj.logo_dark = parcel.readString()?.intern()
        obj.logo_light = parcel.readString()?.intern()
        obj.title = parcel.readString()?.intern()
    }

    /**
     * A field-by-field shallow copy is enough, because all three fields are immutable Strings.
     */
    override fun clone(source: PaymentSystemType): PaymentSystemType {
        val copy = create()
        copy.logo_dark = source.logo_dark
        copy.logo_light = source.logo_light
        copy.title = source.title
        return copy
    }

    override fun hashCode(obj: PaymentSystemType): Int {
        // With all three fields null, the result is (0 + 31) * 31 = 961, then 961 * 31 = 29791. A
        // non-null title adds its String hash to that last step.
        return ((Objects.hashCode(obj.logo_dark) + 31) * 31 + Objects.hashCode(obj.logo_light)) * 31 +
                Objects.hashCode(obj.title)
    }

    override fun equals(obj1: PaymentSystemType, obj2: PaymentSystemType): Boolean {
        return Objects.equals(obj1.logo_dark, obj2.logo_dark)
                && Objects.equals(obj1.logo_light, obj2.logo_light)
                && Objects.equals(obj1.title, obj2.title)
    }

    override fun toString(obj: PaymentSystemType): String {
        return "{ _class_=ru.valvonex.models.PaymentSystemType" + ", logo_dark=" + Objects.toString(
            obj.logo_dark
        ) +
                ", logo_light=" + Objects.toString(obj.logo_light) + ", title=" + Objects.toString(
            obj.title
        ) +
                " }"
    }
}
