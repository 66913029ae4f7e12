/*
 * Maps Balance objects, which hold a float amount plus currency and currency_symbol strings. From
 * JSON, the amount goes through JacksonJsoner.tryParseFloat and the strings are interned. The
 * parcel holds the amount first, then both strings. Copy, hash, equality and text forms cover the
 * same three fields, and both strings may be null.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.user.Balance

class BalanceObjectMap : ObjectMap<Balance> {
    override fun getCurrentVersion(): Int {
        return -1532613604
    }

    override fun create(): Balance {
        return Balance()
    }

    override fun createArray(length: Int): Array<Balance?> {
        return arrayOfNulls(length)
    }

    /**
     * Each of "balance", "currency" and "currency_symbol" sets its field and returns true. Any
     * other name returns false.
     */
    override fun read(name: String, `object`: Balance, parser: JsonParser, root: JsonNode?): Boolean {
        when (name) {
            "balance" -> {
                `object`.balance = JacksonJsoner.tryParseFloat(parser)
                return true
            }
            "currency" -> {
                `object`.currency = parser.valueAsString?.intern()
                return true
            }
            "currency_symbol" -> {
                `object`.currency_symbol = parser.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }

    /**
     * The order is fixed: one float, then currency, then currency_symbol. Reading them in any
     * other order would misassign the bytes.
     */
    override fun read(`object`: Balance, parcel: Parcel) {
        `object`.balance = parcel.readFloat()
        `object`.currency = parcel.readString()?.intern()
        `object`.currency_symbol = parcel.readString()?.intern()
    }

    override fun clone(`object`: Balance): Balance {
        val clone = create()
        clone.balance = `object`.balance
        clone.currency = `object`.currency
        clone.currency_symbol = `object`.currency_symbol
        return clone
    }
    /**
     * Example: balance 12.75 with both strings null gives 31 + 12 = 43, then 43 * 31 = 1333, then
     * 1333 * 31 = 41323. A balance of 12.2 hashes the same, while equals still tells the two
     * apart.
     */
    override fun hashCode(object1: Balance): Int {
        var result = 1
        // The balance contributes its truncated integer part
        result = 31 * result + object1.balance.toInt()
        result = 31 * result + object1.currency.hashCode()
        result = 31 * result + object1.currency_symbol.hashCode()
        return result
    }
    override fun equals(object1: Balance, object2: Balance): Boolean {
        // The amount is compared by its exact float value, not by the integer part used in
        // hashCode.
        if (object1.balance != object2.balance) return false
        if (object1.currency != null && object2.currency != null) {
            if (object1.currency != object2.currency) return false
        } else if ((object1.currency == null) != (object2.currency == null)) {
            return false
        }
        if (object1.currency_symbol != null && object2.currency_symbol != null) {
            if (object1.currency_symbol != object2.currency_symbol) return false
        } else if ((object1.currency_symbol == null) != (object2.currency_symbol == null)) {
            return false
        }
        return true
    }

    override fun toString(object1: Balance): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append(" _class_=ru.valvonex.models.user.Balance,")
        // The float prints in Kotlin's default form, e.g. 12.75. A null string prints as "null".
        sb.append(" balance=").append(object1.balance.toString()).append(",")
        sb.append(" currency=").append(object1.currency.toString()).append(",")
        sb.append(" currency_symbol=").append(object1.currency_symbol.toString())
        sb.append(" }")
        return sb.toString()
    }
}
