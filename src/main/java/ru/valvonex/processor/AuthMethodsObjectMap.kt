/*
 * Maps AuthMethods objects for the mapping framework. It builds empty instances and arrays, and
 * fills the single methods array either from a JSON field or from a parcel. Copy, hash, equality
 * and text forms are all array-aware and touch only that array, so any new field has to be added
 * to every one of these methods.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Arrays

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.auth.AuthMethod
import ru.valvonex.models.auth.AuthMethods

class AuthMethodsObjectMap : ObjectMap<AuthMethods> {
    override fun getCurrentVersion(): Int {
        return 1345212712
    }

    override fun create(): AuthMethods {
        return AuthMethods()
    }

    override fun createArray(length: Int): Array<AuthMethods?> {
        return arrayOfNulls(length)
    }

    /**
     * Only the "methods" key is consumed, and its elements are parsed as AuthMethod. Any other
     * name returns false and leaves the object unchanged.
     */
    override fun read(name: String, `object`: AuthMethods, parser: JsonParser, root: JsonNode?): Boolean {
        when (name) {
            "methods" -> {
                `object`.methods = JacksonJsoner.readArray(parser, root, AuthMethod::class.java)
                return true
            }
            else -> return false
        }
    }

    override fun read(`object`: AuthMethods, parcel: Parcel) {
        `object`.methods = Serializer.readArray<AuthMethod>(parcel, AuthMethod::class.java)
    }

    override fun clone(`object`: AuthMethods): AuthMethods {
        val clone = create()
        // The array is handed to Copier.cloneArray with the element class, so the clone gets its
        // own array rather than the source's reference.
        clone.methods = Copier.cloneArray(`object`.methods, AuthMethod::class.java)
        return clone
    }
    override fun hashCode(object1: AuthMethods): Int {
        val result = 1
        // Arrays.hashCode gives 0 for a null array, so an object without methods hashes to 31.
        // Element hashes are combined in their array order.
        return 31 * result + Arrays.hashCode(object1.methods)
    }
    override fun equals(object1: AuthMethods, object2: AuthMethods): Boolean {
        // Arrays.equals compares element by element with each element's equals, and treats two
        // null arrays as equal.
        if (!Arrays.equals(object1.methods, object2.methods)) return false
        return true
    }

    override fun toString(object1: AuthMethods): String {
        return "{" +
            " _class_=ru.valvonex.models.auth.AuthMethods," +
            " methods=" + Arrays.toString(object1.methods) +
        " }"
    }
}
