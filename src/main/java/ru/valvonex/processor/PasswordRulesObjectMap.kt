/*
 * Converts PasswordRules, which holds two length limits and three user messages, from JSON or a
 * Parcel into an instance from create, copies it, and supplies hashCode, equals and toString over
 * those five fields. The JSON keys differ from the property names; for example,
 * password_repeat_user_message fills pswdDontMatchErrorMsg.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.PasswordRules

class PasswordRulesObjectMap : ObjectMap<PasswordRules> {

    override fun create(): PasswordRules {
        return PasswordRules()
    }

    override fun createArray(arraySize: Int): Array<PasswordRules?> {
        return arrayOfNulls(arraySize)
    }

    override fun getCurrentVersion(): Int {
        return -1135438688
    }

    /**
     * Unknown names return false and leave the value unread here. The integer limits go through
     * tryParseInteger, while the messages are stored as interned strings.
     */
    override fun read(fieldName: String, obj: PasswordRules, jp: JsonParser, rootNode: JsonNode?): Boolean {
        when (fieldName) {
            "max_length" -> obj.maxLength = JacksonJsoner.tryParseInteger(jp)
            "max_length_user_message" -> obj.maxLengthErrorMsg = jp.getValueAsString()?.intern()
            "min_length" -> obj.minLength = JacksonJsoner.tryParseInteger(jp)
            "min_length_user_message" -> obj.minLengthErrorMsg = jp.getValueAsString()?.intern()
            "password_repeat_user_message" -> obj.pswdDontMatchErrorMsg = jp.getValueAsString()?.intern()
            else -> return false
        }
        return true
    }

    /**
     * The Parcel carries no names, so this interleaved order (int, string, int, string, string) is
     * the layout, and reordering these reads would put values in the wrong fields.
     */
    override fun read(obj: PasswordRules, parcel: Parcel) {
        obj.maxLength = parcel.readInt()
        obj.maxLengthErrorMsg = parcel.readString()?.intern()
        obj.minLength = parcel.readInt()
        obj.minLengthErrorMsg = parcel.readString()?.intern()
        obj.pswdDontMatchErrorMsg = parcel.readString()?.intern()
    }

    override fun clone(from: PasswordRules): PasswordRules {
        val obj = create()
        // All five fields are Int or String, so plain assignment copies the numbers and shares
        // only immutable strings.
        obj.maxLength = from.maxLength
        obj.maxLengthErrorMsg = from.maxLengthErrorMsg
        obj.minLength = from.minLength
        obj.minLengthErrorMsg = from.minLengthErrorMsg
        obj.pswdDontMatchErrorMsg = from.pswdDontMatchErrorMsg
        return obj
    }

    override fun hashCode(obj: PasswordRules): Int {
        var result = 1
        // The ints enter the sum directly. With maxLength 8 and everything else 0 or null, result
        // is 39 after this step and 36017319 at the end. The all-empty case gives 28629151.
        result = 31 * result + obj.maxLength
        result = 31 * result + java.util.Objects.hashCode(obj.maxLengthErrorMsg)
        result = 31 * result + obj.minLength
        result = 31 * result + java.util.Objects.hashCode(obj.minLengthErrorMsg)
        result = 31 * result + java.util.Objects.hashCode(obj.pswdDontMatchErrorMsg)
        return result
    }

    override fun equals(obj: PasswordRules, to: PasswordRules): Boolean {
        var result = true
        // && stops at the first differing field, so later comparisons run only while every earlier
        // field matches. A null message matches only null.
        result = result && obj.maxLength == to.maxLength
        result = result && java.util.Objects.equals(obj.maxLengthErrorMsg, to.maxLengthErrorMsg)
        result = result && obj.minLength == to.minLength
        result = result && java.util.Objects.equals(obj.minLengthErrorMsg, to.minLengthErrorMsg)
        result = result && java.util.Objects.equals(obj.pswdDontMatchErrorMsg, to.pswdDontMatchErrorMsg)
        return result
    }

    override fun toString(obj: PasswordRules): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.PasswordRules")
        sb.append(", maxLength=").append(obj.maxLength)
        sb.append(", maxLengthErrorMsg=").append(Objects.toString(obj.maxLengthErrorMsg))
        sb.append(", minLength=").append(obj.minLength)
        sb.append(", minLengthErrorMsg=").append(Objects.toString(obj.minLengthErrorMsg))
        sb.append(", pswdDontMatchErrorMsg=").append(Objects.toString(obj.pswdDontMatchErrorMsg))
        sb.append(" }")
        return sb.toString()
    }
}
