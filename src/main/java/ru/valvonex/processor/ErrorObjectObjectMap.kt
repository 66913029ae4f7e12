/*
 * Maps ErrorObject, which holds an int code, a nested Controls object and four strings, between
 * JSON and a Parcel, and gives it value-style toString, clone, hashCode and equals. Strings from
 * either source pass through String.intern, so repeated texts share one instance, and the ?. call
 * leaves null as null. The Parcel read follows a fixed order: code first, then controls, then the
 * strings alphabetically. That order must stay matched to whatever wrote the data.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.Controls
import ru.valvonex.models.response.ErrorObject

class ErrorObjectObjectMap : ObjectMap<ErrorObject> {
    
    override fun create(): ErrorObject {
        return ErrorObject()
    }
    
    override fun createArray(size: Int): Array<ErrorObject?> {
        return arrayOfNulls(size)
    }
    
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: ErrorObject, jp: JsonParser, jn: JsonNode?): Boolean {
        // Strings come from jp.valueAsString, which in Jackson returns null when the current token
        // is an object or array rather than a scalar. Such a field then becomes null instead of
        // failing.
        when(fieldName) {
            "user_message" -> {
                `object`.user_message = jp.valueAsString?.intern()
                return true
            }
            "controls" -> {
                `object`.controls = JacksonJsoner.readObject(jp, jn, Controls::class.java)
                return true
            }
            "code" -> {
                `object`.code = JacksonJsoner.tryParseInteger(jp)
                return true
            }
            "title" -> {
                `object`.title = jp.valueAsString?.intern()
                return true
            }
            "message" -> {
                `object`.message = jp.valueAsString?.intern()
                return true
            }
            "short_user_message" -> {
                `object`.short_user_message = jp.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }
    
    override fun getCurrentVersion(): Int {
        return VERSION
    }
    
    /**
     * Takes code as a raw int, then controls through Serializer, then each string with readString
     * followed by intern. Reordering any line misaligns every read after it.
     */
    override fun read(`object`: ErrorObject, parcel: Parcel) {
        `object`.code = parcel.readInt()
        `object`.controls = Serializer.read(parcel, Controls::class.java)
        `object`.message = parcel.readString()?.intern()
        `object`.short_user_message = parcel.readString()?.intern()
        `object`.title = parcel.readString()?.intern()
        `object`.user_message = parcel.readString()?.intern()
    }
    
    override fun toString(`object`: ErrorObject): String {
        val builder = StringBuilder()
        builder.append("{ _class_=") 
                .append("ru.valvonex.models.response.ErrorObject")
        builder.append(", code=") 
                .append(`object`.code)
        builder.append(", controls=") 
                .append(`object`.controls)
        builder.append(", message=") 
                .append(`object`.message)
        builder.append(", short_user_message=") 
                .append(`object`.short_user_message)
        builder.append(", title=") 
                .append(`object`.title)
        builder.append(", user_message=") 
                .append(`object`.user_message)
        builder.append(" }")
        return builder.toString()
    }
    
    /**
     * The four strings are copied by reference, since a String cannot change; only controls goes
     * through Copier.cloneObject.
     */
    override fun clone(`object`: ErrorObject): ErrorObject {
        val o = create()
        o.code = `object`.code
        o.controls = Copier.cloneObject(`object`.controls, Controls::class.java)
        o.message = `object`.message
        o.short_user_message = `object`.short_user_message
        o.title = `object`.title
        o.user_message = `object`.user_message
        return o
    }
    
    /**
     * Example: with code 0 and every other property null, each step adds 0, so the result is 31^6
     * = 887503681.
     */
    override fun hashCode(`object`: ErrorObject): Int {
        var result = 1
        result = 31 * result + `object`.code
        result = 31 * result + Objects.hashCode(`object`.controls)
        result = 31 * result + Objects.hashCode(`object`.message)
        result = 31 * result + Objects.hashCode(`object`.short_user_message)
        result = 31 * result + Objects.hashCode(`object`.title)
        result = 31 * result + Objects.hashCode(`object`.user_message)
        return result
    }
    
    /**
     * Strings compare by content through Objects.equals, so equality does not depend on whether
     * they were interned.
     */
    override fun equals(a: ErrorObject, b: ErrorObject): Boolean {
        if (a.code != b.code) {
            return false
        }
        if (!java.util.Objects.equals(a.controls, b.controls)) {
            return false
        }
        if (!java.util.Objects.equals(a.message, b.message)) {
            return false
        }
        if (!java.util.Objects.equals(a.short_user_message, b.short_user_message)) {
            return false
        }
        if (!java.util.Objects.equals(a.title, b.title)) {
            return false
        }
        if (!java.util.Objects.equals(a.user_message, b.user_message)) {
            return false
        }
        return true
    }
    
    companion object {
        const val VERSION = -227187840
    }
}
