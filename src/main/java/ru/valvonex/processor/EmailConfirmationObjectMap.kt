/*
 * Converts EmailConfirmation, whose only handled property is the int confirmed, between JSON and a
 * Parcel, and gives it value-style toString, clone, hashCode and equals.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.user.EmailConfirmation

class EmailConfirmationObjectMap : ObjectMap<EmailConfirmation> {
    
    override fun create(): EmailConfirmation {
        return EmailConfirmation()
    }
    
    override fun createArray(size: Int): Array<EmailConfirmation?> {
        return arrayOfNulls(size)
    }
    
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: EmailConfirmation, jp: JsonParser, jn: JsonNode?): Boolean {
        // Only the key "confirmed" is handled; any other key returns false so the caller can deal
        // with it.
        when(fieldName) {
            "confirmed" -> {
                `object`.confirmed = JacksonJsoner.tryParseInteger(jp)
                return true
            }
            else -> return false
        }
    }
    
    override fun getCurrentVersion(): Int {
        return VERSION
    }
    
    /**
     * Reads exactly one int from the Parcel, the only value this type takes there.
     */
    override fun read(`object`: EmailConfirmation, parcel: Parcel) {
        `object`.confirmed = parcel.readInt()
    }
    
    /**
     * Output looks like "{ _class_=ru.valvonex.models.user.EmailConfirmation, confirmed=1 }".
     */
    override fun toString(`object`: EmailConfirmation): String {
        val builder = StringBuilder()
        builder.append("{ _class_=") 
                .append("ru.valvonex.models.user.EmailConfirmation")
        builder.append(", confirmed=") 
                .append(`object`.confirmed)
        builder.append(" }")
        return builder.toString()
    }
    
    override fun clone(`object`: EmailConfirmation): EmailConfirmation {
        val o = create()
        o.confirmed = `object`.confirmed
        return o
    }
    
    /**
     * The int is added in directly, with no null case. Example: confirmed = 5 gives 31*1+5 = 36.
     */
    override fun hashCode(`object`: EmailConfirmation): Int {
        var result = 1
        result = 31 * result + `object`.confirmed
        return result
    }
    
    override fun equals(a: EmailConfirmation, b: EmailConfirmation): Boolean {
        if (a.confirmed != b.confirmed) {
            return false
        }
        return true
    }
    
    companion object {
        const val VERSION = 104431
    }
}
