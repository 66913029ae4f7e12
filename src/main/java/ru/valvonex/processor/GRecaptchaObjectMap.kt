/*
 * Maps GRecaptcha, whose only field is the grecaptcha string, between JSON, a Parcel and copies,
 * and builds its equality, hash and text from that one field.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.GRecaptcha
import java.util.Objects

class GRecaptchaObjectMap : ObjectMap<GRecaptcha> {
    override fun getCurrentVersion(): Int {
        return 366142910
    }
    override fun create(): GRecaptcha {
        return GRecaptcha()
    }
    override fun createArray(size: Int): Array<GRecaptcha?> {
        return arrayOfNulls(size)
    }
    /**
     * Consumes only the "grecaptcha" key and returns false for any other name, which leaves it to
     * the caller. The value is interned, and a JSON null stays null.
     */
    override fun read(fieldName: String, `object`: GRecaptcha, json: JsonParser, node: JsonNode?): Boolean {
        when(fieldName) {
            "grecaptcha" -> {
                val v = json.valueAsString
                `object`.grecaptcha = v?.intern()
            }
            else -> return false
        }
        return true
    }
    override fun read(`object`: GRecaptcha, parcel: Parcel) {
        `object`.grecaptcha = parcel.readString()?.intern()
    }
    /**
     * The string is immutable, so the copy shares the same reference.
     */
    override fun clone(previous: GRecaptcha): GRecaptcha {
        val to = create()
        to.grecaptcha = previous.grecaptcha
        return to
    }
    override fun hashCode(`object`: GRecaptcha): Int {
        var result = 1
        // With grecaptcha null the result is 31 * 1 + 0 = 31.
        result = 31 * result + java.util.Objects.hashCode(`object`.grecaptcha)
        return result
    }
    override fun equals(`object`: GRecaptcha, another: GRecaptcha): Boolean {
        return java.util.Objects.equals(`object`.grecaptcha, another.grecaptcha)
    }
    override fun toString(`object`: GRecaptcha): String {
        // For a null grecaptcha this yields "{ _class_=ru.valvonex.models.GRecaptcha,
        // grecaptcha=null }".
        val sb = StringBuilder("{")
        sb.append(" ")
        sb.append("_class_=ru.valvonex.models.GRecaptcha")
        sb.append(", ")
        sb.append("grecaptcha=").append(Objects.toString(`object`.grecaptcha))
        sb.append(" }")
        return sb.toString()
    }
}
