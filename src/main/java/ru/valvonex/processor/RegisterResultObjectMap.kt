/*
 * Maps RegisterResult, whose one field is the session string, onto the ObjectMap operations:
 * building instances and arrays, filling session from a JSON parser or a Parcel, copying, hashing,
 * comparing and printing it. Every operation reads or writes only session, so equality, hash and
 * text all depend on the same state.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.auth.RegisterResult

/**
 * GENERATED CODE
 * <br></br>
 *
 * @see ru.valvonex.models.auth.RegisterResult
 */
class RegisterResultObjectMap : ObjectMap<RegisterResult> {
    override fun create(): RegisterResult {
        return RegisterResult()
    }

    override fun createArray(length: Int): Array<RegisterResult?> {
        return arrayOfNulls<RegisterResult>(length)
    }

    override fun read(fieldName: String, obj: RegisterResult, json: JsonParser, node: JsonNode?): Boolean {
        if ("session" == fieldName) {
            // A null from the parser stays null; any other text is interned so equal session
            // strings share one instance.
            obj.session = json.getValueAsString()?.intern()
            return true
        }
        return false
    }

    override fun read(obj: RegisterResult, parcel: Parcel) {
        obj.session = parcel.readString()?.intern()
    }

    override fun clone(objectFrom: RegisterResult): RegisterResult {
        val objectTo: RegisterResult = create()
        objectTo.session = objectFrom.session
        return objectTo
    }

    override fun hashCode(obj: RegisterResult): Int {
        // With session null the hash is 31, the same start value each mapper here begins with.
        return 31 + (obj.session?.hashCode() ?: 0)
    }

    override fun equals(obj1: RegisterResult, obj2: RegisterResult): Boolean {
        return (obj1.session == obj2.session)
    }

    override fun toString(obj: RegisterResult): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.auth.RegisterResult")
        sb.append(", session=").append(obj.session)
        sb.append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int {
        return 366142910
    }
}
