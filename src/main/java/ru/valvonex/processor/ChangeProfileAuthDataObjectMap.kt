/*
 * Converts ChangeProfileAuthData, whose only field is a nullable boxed sms_left count, from JSON
 * and from a Parcel, and gives it copying, equality, hashing and a readable text form that all
 * follow that single field.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.kotlinmodels.ChangeProfileAuthData

class ChangeProfileAuthDataObjectMap : ObjectMap<ChangeProfileAuthData> {
    override fun create(): ChangeProfileAuthData {
        return ChangeProfileAuthData()
    }

    override fun createArray(size: Int): Array<ChangeProfileAuthData?> {
        return Array(size, { null })
    }

    override fun read(fieldName: String, obj: ChangeProfileAuthData, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "sms_left" -> {
                // Int::class.javaObjectType is java.lang.Integer, so the value is read as a boxed
                // object and the field can hold null, which a primitive int could not.
                obj.sms_left = JacksonJsoner.readObject(json, node, Int::class.javaObjectType)
                return true
            }
        }
        return false
    }

    override fun read(obj: ChangeProfileAuthData, parcel: Parcel) {
        // Read with the same boxed type as the JSON path, so a parcel can carry a null count.
        obj.sms_left = Serializer.read(parcel, Int::class.javaObjectType)
    }

    override fun clone(`object`: ChangeProfileAuthData): ChangeProfileAuthData {
        val result = create()
        // Because Integer is immutable, the copy can never be changed through the source object.
        result.sms_left = Copier.cloneObject(`object`.sms_left, Int::class.javaObjectType)
        return result
    }

    /**
     * sms_left 3 gives 31 * 1 + 3 = 34, and null gives 31 * 1 + 0 = 31.
     */
    override fun hashCode(`object`: ChangeProfileAuthData): Int {
        var result = 1
        result = 31 * result + (`object`.sms_left?.hashCode() ?: 0)
        return result
    }

    override fun equals(lhsObject: ChangeProfileAuthData, rhsObject: ChangeProfileAuthData): Boolean {
        // Kotlin == on Int? is null-safe, so two null counts are equal, while null and 0 are not.
        return lhsObject.sms_left == rhsObject.sms_left
    }

    override fun toString(`object`: ChangeProfileAuthData): String {
        return "{ _class_=ru.valvonex.models.kotlinmodels.ChangeProfileAuthData" + ", sms_left=" + `object`.sms_left + " }"
    }

    override fun getCurrentVersion(): Int {
        return -2133280414
    }
}
