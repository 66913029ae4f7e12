/*
 * Maps PaymentSystemAccount between JSON fields, handed in one name at a time, and a Parcel that
 * is read by position. clone copies the nine fields onto an instance from create. equals, hashCode
 * and toString cover those same nine fields, so equal objects hash alike. getCurrentVersion
 * returns a fixed version number.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.PaymentSystemAccount
import ru.valvonex.models.billing.PsKey

class PaymentSystemAccountObjectMap : ObjectMap<PaymentSystemAccount> {
    override fun getCurrentVersion(): Int {
        return -1014501136
    }

    override fun create(): PaymentSystemAccount {
        return PaymentSystemAccount()
    }

    override fun createArray(num: Int): Array<PaymentSystemAccount?> {
        return arrayOfNulls(num)
    }

    @Throws(IOException::class)
    override fun read(
        fieldName: String,
        obj: PaymentSystemAccount,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // Each known key sets one field and returns true. Any other key returns false and leaves
        // obj unchanged. A null string value is stored as null without intern.
        when (fieldName) {
            "bank_key" -> {
                obj.bank_key = json.valueAsString?.intern()
                return true
            }
            "expires" -> {
                obj.expires = JacksonJsoner.tryParseLong(json)
                return true
            }
            "expiring" -> {
                obj.isExpiring = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "id" -> {
                obj.id = JacksonJsoner.tryParseLong(json)
                return true
            }
            "last_successful_payment_time" -> {
                obj.last_successful_payment_time = json.valueAsString?.intern()
                return true
            }
            "ps_key" -> {
                obj.ps_key = JacksonJsoner.readEnum(
                    json.valueAsString, PsKey::class.java
                )
                return true
            }
            "ps_title" -> {
                obj.ps_title = json.valueAsString?.intern()
                return true
            }
            "ps_type" -> {
                obj.ps_type = json.valueAsString?.intern()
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
     * The Parcel values carry no names and each read takes the next value, so this sequence is the
     * layout. Moving or inserting a line shifts every later read.
     */
    override fun read(obj: PaymentSystemAccount, parcel: Parcel) {
        obj.bank_key = parcel.readString()?.intern()
        obj.expires = parcel.readLong()
        obj.isExpiring = Serializer.readBoolean(parcel)
        obj.id = parcel.readLong()
        obj.last_successful_payment_time = parcel.readString()?.intern()
        obj.ps_key = Serializer.readEnum(parcel, PsKey::class.java)
        obj.ps_title = parcel.readString()?.intern()
        obj.ps_type = parcel.readString()?.intern()
        obj.title = parcel.readString()?.intern()
    }

    /**
     * Sharing the string and enum references is enough, because String is immutable.
     */
    override fun clone(source: PaymentSystemAccount): PaymentSystemAccount {
        val copy = create()
        copy.bank_key = source.bank_key
        copy.expires = source.expires
        copy.isExpiring = source.isExpiring
        copy.id = source.id
        copy.last_successful_payment_time = source.last_successful_payment_time
        copy.ps_key = source.ps_key
        copy.ps_title = source.ps_title
        copy.ps_type = source.ps_type
        copy.title = source.title
        return copy
    }

    override fun hashCode(obj: PaymentSystemAccount): Int {
        // Fields fold in as h * 31 + fieldHash. The longs pass through toInt, so an id of
        // 4294967297 adds the same 1 as an id of 1. That can make hashes collide but never breaks
        // equal-implies-equal-hash. 1231 and 1237 are the values java.lang.Boolean.hashCode uses.
        return ((((((((Objects.hashCode(obj.bank_key) + 31) * 31 + obj.expires.toInt()) * 31
                + (if (obj.isExpiring) 1231 else 1237)) * 31 + obj.id.toInt()) * 31
                + Objects.hashCode(obj.last_successful_payment_time)) * 31 + Objects.hashCode(obj.ps_key)) * 31
                + Objects.hashCode(obj.ps_title)) * 31 + Objects.hashCode(obj.ps_type)) * 31 +
                Objects.hashCode(obj.title)
    }

    override fun equals(obj1: PaymentSystemAccount, obj2: PaymentSystemAccount): Boolean {
        // Objects.equals treats two nulls as equal. A field added to the model has to be added
        // here, in hashCode, in clone, in toString and in both reads.
        return Objects.equals(obj1.bank_key, obj2.bank_key)
                && obj1.expires == obj2.expires
                && obj1.isExpiring == obj2.isExpiring
                && obj1.id == obj2.id
                && Objects.equals(obj1.last_successful_payment_time,
            obj2.last_successful_payment_time)
                && Objects.equals(obj1.ps_key, obj2.ps_key)
                && Objects.equals(obj1.ps_title, obj2.ps_title)
                && Objects.equals(obj1.ps_type, obj2.ps_type)
                && Objects.equals(obj1.title, obj2.title)
    }

    override fun toString(obj: PaymentSystemAccount): String {
        // Null fields print as "null". The class name is a fixed literal and does not change if
        // the model is renamed.
        return "{ _class_=ru.valvonex.models.billing.PaymentSystemAccount" + ", bank_key=" +
                Objects.toString(
                    obj.bank_key
                ) +
                ", expires=" + obj.expires + ", isExpiring=" + obj.isExpiring + ", id=" + obj.id +
                ", last_successful_payment_time=" + Objects.toString(
            obj.last_successful_payment_time
        ) +
                ", ps_key=" + Objects.toString(obj.ps_key) + ", ps_title=" + Objects.toString(
            obj.ps_title
        ) +
                ", ps_type=" + Objects.toString(obj.ps_type) + ", title=" + Objects.toString(
            obj.title
        ) +
                " }"
    }
}
