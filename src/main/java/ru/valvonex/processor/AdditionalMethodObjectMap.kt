/*
 * Maps AdditionalMethod, a DeliveryMethod name plus a next_button string, between JSON, a Parcel
 * and copies, and gives it value-style hashCode, equals and toString. In JSON the enum comes from
 * the token's string value through JacksonJsoner.readEnum, and from the Parcel it comes through
 * Serializer.readEnum.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.phone.AdditionalMethod
import ru.valvonex.models.phone.DeliveryMethod
import java.io.IOException

class AdditionalMethodObjectMap : ObjectMap<AdditionalMethod> {
    override fun create(): AdditionalMethod = AdditionalMethod()

    override fun createArray(size: Int): Array<AdditionalMethod?> = arrayOfNulls(size)

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AdditionalMethod, json: JsonParser, node: JsonNode?): Boolean {
        return when (fieldName) {
            "name" -> {
                // The raw string value and the DeliveryMethod class are both handed to readEnum to
                // produce name.
                obj.name = JacksonJsoner.readEnum(json.valueAsString, DeliveryMethod::class.java)
                true
            }
            "next_button" -> {
                obj.next_button = json.valueAsString?.intern()
                true
            }
            else -> false
        }
    }

    /**
     * The enum is read before next_button, and this order must match how the Parcel was written.
     */
    override fun read(obj: AdditionalMethod, parcel: Parcel) = with(obj) {
        this.name = Serializer.readEnum(parcel, DeliveryMethod::class.java)
        this.next_button = parcel.readString()?.intern()
        Unit
    }

    /**
     * Both fields are assigned directly, so the enum constant and the string are shared with the
     * source.
     */
    override fun clone(source: AdditionalMethod): AdditionalMethod = create().also {
        it.name = source.name
        it.next_button = source.next_button
    }

    override fun hashCode(obj: AdditionalMethod): Int = obj.run {
        // For example, if name and next_button are both null, each hashes to 0, so the result is 0
        // + 31 = 31 and then 31 * 31 + 0 = 961.
        var result = name.hashCode() + 31
        result = 31 * result + next_button.hashCode()
        result
    }

    override fun equals(obj1: AdditionalMethod, obj2: AdditionalMethod): Boolean =
        obj1.run {
            name == obj2.name &&
            next_button == obj2.next_button
        }

    override fun toString(obj: AdditionalMethod): String = obj.run {
        "{ _class_=ru.valvonex.models.phone.AdditionalMethod, " +
        "name=$name, " +
        "next_button=$next_button" +
        " }"
    }

    override final fun getCurrentVersion(): Int = 1244904302
}
