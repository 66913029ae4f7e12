/*
 * Maps BankInfo, a record of seven nullable string fields. They are handled in the fixed order
 * backside, grad_end, grad_start, ink_color, logo_url, title, type_logo. Both readers intern each
 * string so equal values share one instance. Clone copies references, and hashCode, equals and
 * toString walk the same seven fields in that order. Adding a field means updating every method
 * here, with the parcel read placed at the field's position in the parcel.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.BankInfo

class BankInfoObjectMap : ObjectMap<BankInfo> {
    override fun getCurrentVersion(): Int {
        return 793046142
    }

    override fun create(): BankInfo {
        return BankInfo()
    }

    override fun createArray(length: Int): Array<BankInfo?> {
        return arrayOfNulls(length)
    }

    /**
     * Each recognised key sets exactly one field from the current token's text and returns true,
     * so keys may arrive in any order. An unrecognised key returns false with the object
     * untouched.
     */
    override fun read(name: String, `object`: BankInfo, parser: JsonParser, root: JsonNode?): Boolean {
        when (name) {
            "backside" -> {
                `object`.backside = parser.valueAsString?.intern()
                return true
            }
            "grad_end" -> {
                `object`.grad_end = parser.valueAsString?.intern()
                return true
            }
            "grad_start" -> {
                `object`.grad_start = parser.valueAsString?.intern()
                return true
            }
            "ink_color" -> {
                `object`.ink_color = parser.valueAsString?.intern()
                return true
            }
            "logo_url" -> {
                `object`.logo_url = parser.valueAsString?.intern()
                return true
            }
            "title" -> {
                `object`.title = parser.valueAsString?.intern()
                return true
            }
            "type_logo" -> {
                `object`.type_logo = parser.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }

    /**
     * The seven strings are read back to back with no names, so position alone decides which field
     * gets which value. A null read stays null because intern is skipped by the safe call.
     */
    override fun read(`object`: BankInfo, parcel: Parcel) {
        `object`.backside = parcel.readString()?.intern()
        `object`.grad_end = parcel.readString()?.intern()
        `object`.grad_start = parcel.readString()?.intern()
        `object`.ink_color = parcel.readString()?.intern()
        `object`.logo_url = parcel.readString()?.intern()
        `object`.title = parcel.readString()?.intern()
        `object`.type_logo = parcel.readString()?.intern()
    }

    /**
     * Sharing string references is enough because strings are immutable. Later reassignment of the
     * source's fields does not reach the clone.
     */
    override fun clone(`object`: BankInfo): BankInfo {
        val clone = create()
        clone.backside = `object`.backside
        clone.grad_end = `object`.grad_end
        clone.grad_start = `object`.grad_start
        clone.ink_color = `object`.ink_color
        clone.logo_url = `object`.logo_url
        clone.title = `object`.title
        clone.type_logo = `object`.type_logo
        return clone
    }
    /**
     * Seven rounds of multiplying by 31 overflow Int and wrap. With every field null the value is
     * 31^7 = 27512614111, which wraps to 1742810335.
     */
    override fun hashCode(object1: BankInfo): Int {
        var result = 1
        result = 31 * result + object1.backside.hashCode()
        result = 31 * result + object1.grad_end.hashCode()
        result = 31 * result + object1.grad_start.hashCode()
        result = 31 * result + object1.ink_color.hashCode()
        result = 31 * result + object1.logo_url.hashCode()
        result = 31 * result + object1.title.hashCode()
        result = 31 * result + object1.type_logo.hashCode()
        return result
    }
    /**
     * Each field follows the same rule: two nulls match, a null against a value fails, and two
     * values must be equal strings. The first mismatch returns false without checking later
     * fields.
     */
    override fun equals(object1: BankInfo, object2: BankInfo): Boolean {
        if (object1.backside != null && object2.backside != null) {
            if (object1.backside != object2.backside) return false
        } else if ((object1.backside == null) != (object2.backside == null)) {
            return false
        }
        if (object1.grad_end != null && object2.grad_end != null) {
            if (object1.grad_end != object2.grad_end) return false
        } else if ((object1.grad_end == null) != (object2.grad_end == null)) {
            return false
        }
        if (object1.grad_start != null && object2.grad_start != null) {
            if (object1.grad_start != object2.grad_start) return false
        } else if ((object1.grad_start == null) != (object2.grad_start == null)) {
            return false
        }
        if (object1.ink_color != null && object2.ink_color != null) {
            if (object1.ink_color != object2.ink_color) return false
        } else if ((object1.ink_color == null) != (object2.ink_color == null)) {
            return false
        }
        if (object1.logo_url != null && object2.logo_url != null) {
            if (object1.logo_url != object2.logo_url) return false
        } else if ((object1.logo_url == null) != (object2.logo_url == null)) {
            return false
        }
        if (object1.title != null && object2.title != null) {
            if (object1.title != object2.title) return false
        } else if ((object1.title == null) != (object2.title == null)) {
            return false
        }
        if (object1.type_logo != null && object2.type_logo != null) {
            if (object1.type_logo != object2.type_logo) return false
        } else if ((object1.type_logo == null) != (object2.type_logo == null)) {
            return false
        }
        // Reached only when all seven fields matched.
        return true
    }

    /**
     * Fields print in the same order in which they are read, and a null one prints as "null". Only
     * the last field has no trailing comma.
     */
    override fun toString(object1: BankInfo): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append(" _class_=ru.valvonex.models.BankInfo,")
        sb.append(" backside=").append(object1.backside.toString()).append(",")
        sb.append(" grad_end=").append(object1.grad_end.toString()).append(",")
        sb.append(" grad_start=").append(object1.grad_start.toString()).append(",")
        sb.append(" ink_color=").append(object1.ink_color.toString()).append(",")
        sb.append(" logo_url=").append(object1.logo_url.toString()).append(",")
        sb.append(" title=").append(object1.title.toString()).append(",")
        sb.append(" type_logo=").append(object1.type_logo.toString())
        sb.append(" }")
        return sb.toString()
    }
}
