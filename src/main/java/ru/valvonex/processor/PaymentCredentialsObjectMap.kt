/*
 * Converts PaymentCredentials, an email string and an msisdn string, from JSON or a Parcel into an
 * instance from create, copies it, and supplies hashCode, equals and toString over those two
 * fields.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.user.PaymentCredentials

class PaymentCredentialsObjectMap : ObjectMap<PaymentCredentials> {

    override fun create(): PaymentCredentials {
        return PaymentCredentials()
    }

    override fun createArray(arraySize: Int): Array<PaymentCredentials?> {
        return arrayOfNulls(arraySize)
    }

    override fun getCurrentVersion(): Int {
        return -185892020
    }

    /**
     * Maps the two JSON keys to the same-named properties and returns false for any other key,
     * leaving that value to the caller. Interning keeps one instance per repeated value, and null
     * passes through.
     */
    override fun read(fieldName: String, obj: PaymentCredentials, jp: JsonParser, rootNode: JsonNode?): Boolean {
        when (fieldName) {
            "email" -> obj.email = jp.getValueAsString()?.intern()
            "msisdn" -> obj.msisdn = jp.getValueAsString()?.intern()
            else -> return false
        }
        return true
    }

    /**
     * The reads are positional: email comes before msisdn, and reversing the two lines would swap
     * the values.
     */
    override fun read(obj: PaymentCredentials, parcel: Parcel) {
        obj.email = parcel.readString()?.intern()
        obj.msisdn = parcel.readString()?.intern()
    }

    override fun clone(from: PaymentCredentials): PaymentCredentials {
        val obj = create()
        obj.email = from.email
        obj.msisdn = from.msisdn
        return obj
    }

    override fun hashCode(obj: PaymentCredentials): Int {
        // Two nulls give 31, then 961. The email's hash ends up multiplied by 31, and the msisdn's
        // hash is added as is.
        var result = 1
        result = 31 * result + java.util.Objects.hashCode(obj.email)
        result = 31 * result + java.util.Objects.hashCode(obj.msisdn)
        return result
    }

    override fun equals(obj: PaymentCredentials, to: PaymentCredentials): Boolean {
        var result = true
        result = result && java.util.Objects.equals(obj.email, to.email)
        result = result && java.util.Objects.equals(obj.msisdn, to.msisdn)
        return result
    }

    override fun toString(obj: PaymentCredentials): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.user.PaymentCredentials")
        // Both values appear in plain text in the output, and Objects.toString prints "null" for a
        // missing one.
        sb.append(", email=").append(Objects.toString(obj.email))
        sb.append(", msisdn=").append(Objects.toString(obj.msisdn))
        sb.append(" }")
        return sb.toString()
    }
}
