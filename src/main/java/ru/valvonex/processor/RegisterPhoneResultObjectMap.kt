/*
 * Maps RegisterPhoneResult for the ObjectMap contract. It has fourteen fields: strings, Int
 * counters, a success flag, a DeliveryMethod enum and an AdditionalMethod array. Every method
 * walks the fields in one shared order, sorted by JSON key. So calls_left (property callsLeft)
 * comes before code_length, and sms_left (property smsLeft) comes after show_next_time. JSON
 * reading is done per key through the when below, while Parcel reading pulls all fourteen values
 * in that order in one call. Cloning assigns every field directly except the array, which goes
 * through Copier.cloneArray.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.phone.AdditionalMethod
import ru.valvonex.models.phone.DeliveryMethod
import ru.valvonex.models.phone.RegisterPhoneResult

class RegisterPhoneResultObjectMap : ObjectMap<RegisterPhoneResult> {
    override fun getCurrentVersion(): Int = 767044311

    override fun create(): RegisterPhoneResult = RegisterPhoneResult()

    override fun createArray(count: Int): Array<RegisterPhoneResult?> = arrayOfNulls<RegisterPhoneResult>(count)

    /**
     * Returns true for the fourteen known keys and false for any other, leaving obj unchanged in
     * that case.
     */
    override fun read(fieldName: String, obj: RegisterPhoneResult, parser: JsonParser, childNode: JsonNode?): Boolean {
        return when (fieldName) {
            "additional_methods" -> {
                obj.additional_methods = JacksonJsoner.readArray(parser, childNode, AdditionalMethod::class.java)
                true
            }
            "auth_req_id" -> {
                obj.auth_req_id = parser.getValueAsString()?.intern()
                true
            }
            "calls_left" -> {
                // The key calls_left sets the property callsLeft, and sms_left below likewise sets
                // smsLeft. The other keys keep their snake_case names.
                obj.callsLeft = JacksonJsoner.tryParseInteger(parser)
                true
            }
            "code_length" -> {
                obj.code_length = JacksonJsoner.tryParseInteger(parser)
                true
            }
            "message" -> {
                obj.message = parser.getValueAsString()?.intern()
                true
            }
            "name" -> {
                // The raw string, possibly null, is passed to JacksonJsoner.readEnum to become a
                // DeliveryMethod. It is not interned because the stored value is an enum.
                obj.name = JacksonJsoner.readEnum(parser.getValueAsString(), DeliveryMethod::class.java)
                true
            }
            "show_next_time" -> {
                obj.show_next_time = JacksonJsoner.tryParseInteger(parser)
                true
            }
            "sms_left" -> {
                obj.smsLeft = JacksonJsoner.tryParseInteger(parser)
                true
            }
            "success" -> {
                obj.success = JacksonJsoner.tryParseBoolean(parser)
                true
            }
            "text" -> {
                obj.text = parser.getValueAsString()?.intern()
                true
            }
            "title" -> {
                obj.title = parser.getValueAsString()?.intern()
                true
            }
            "tries_left" -> {
                obj.tries_left = JacksonJsoner.tryParseInteger(parser)
                true
            }
            "try_button" -> {
                obj.try_button = parser.getValueAsString()?.intern()
                true
            }
            "try_seconds" -> {
                obj.try_seconds = JacksonJsoner.tryParseInteger(parser)
                true
            }
            else -> false
        }
    }

    /**
     * The read order is fixed: array, string, two ints, string, enum, two ints, boolean, two
     * strings, int, string, int. Inserting or moving one read shifts every later field.
     */
    override fun read(obj: RegisterPhoneResult, source: Parcel) {
        obj.additional_methods = Serializer.readArray<AdditionalMethod>(source, AdditionalMethod::class.java)
        obj.auth_req_id = source.readString()?.intern()
        obj.callsLeft = source.readInt()
        obj.code_length = source.readInt()
        obj.message = source.readString()?.intern()
        obj.name = Serializer.readEnum<DeliveryMethod>(source, DeliveryMethod::class.java)
        obj.show_next_time = source.readInt()
        obj.smsLeft = source.readInt()
        obj.success = Serializer.readBoolean(source)
        obj.text = source.readString()?.intern()
        obj.title = source.readString()?.intern()
        obj.tries_left = source.readInt()
        obj.try_button = source.readString()?.intern()
        obj.try_seconds = source.readInt()
    }

    public override fun clone(_source: RegisterPhoneResult): RegisterPhoneResult {
        val _result = create()
        // Only the array goes through Copier.cloneArray. The strings, ints, boolean and enum value
        // are copied by plain assignment.
        _result.additional_methods = Copier.cloneArray(_source.additional_methods, AdditionalMethod::class.java)
        _result.auth_req_id = _source.auth_req_id
        _result.callsLeft = _source.callsLeft
        _result.code_length = _source.code_length
        _result.message = _source.message
        _result.name = _source.name
        _result.show_next_time = _source.show_next_time
        _result.smsLeft = _source.smsLeft
        _result.success = _source.success
        _result.text = _source.text
        _result.title = _source.title
        _result.tries_left = _source.tries_left
        _result.try_button = _source.try_button
        _result.try_seconds = _source.try_seconds
        return _result
    }

    public override fun hashCode(obj: RegisterPhoneResult): Int {
        var result = 1
        result = 31 * result + java.util.Arrays.hashCode(obj.additional_methods)
        result = 31 * result + java.util.Objects.hashCode(obj.auth_req_id)
        result = 31 * result + obj.callsLeft
        result = 31 * result + obj.code_length
        result = 31 * result + java.util.Objects.hashCode(obj.message)
        result = 31 * result + java.util.Objects.hashCode(obj.name)
        result = 31 * result + obj.show_next_time
        result = 31 * result + obj.smsLeft
        // success uses the Boolean.hashCode pair 1231/1237. A null array, null strings and a null
        // name each add 0 in their step.
        result = 31 * result + if (obj.success) 1231 else 1237
        result = 31 * result + java.util.Objects.hashCode(obj.text)
        result = 31 * result + java.util.Objects.hashCode(obj.title)
        result = 31 * result + obj.tries_left
        result = 31 * result + java.util.Objects.hashCode(obj.try_button)
        result = 31 * result + obj.try_seconds
        return result
    }

    public override fun equals(obj1: RegisterPhoneResult, obj2: RegisterPhoneResult): Boolean {
        // Arrays.equals compares additional_methods element by element and treats two null arrays
        // as equal. The && chain returns false at the first mismatch.
        return java.util.Arrays.equals(obj1.additional_methods, obj2.additional_methods) &&
                java.util.Objects.equals(obj1.auth_req_id, obj2.auth_req_id) &&
                obj1.callsLeft == obj2.callsLeft &&
                obj1.code_length == obj2.code_length &&
                java.util.Objects.equals(obj1.message, obj2.message) &&
                java.util.Objects.equals(obj1.name, obj2.name) &&
                obj1.show_next_time == obj2.show_next_time &&
                obj1.smsLeft == obj2.smsLeft &&
                obj1.success == obj2.success &&
                java.util.Objects.equals(obj1.text, obj2.text) &&
                java.util.Objects.equals(obj1.title, obj2.title) &&
                obj1.tries_left == obj2.tries_left &&
                java.util.Objects.equals(obj1.try_button, obj2.try_button) &&
                obj1.try_seconds == obj2.try_seconds
    }

    /**
     * Null strings, a null enum and a null array all print as the text null.
     */
    public override fun toString(obj: RegisterPhoneResult): String {
        return "{ _class_=ru.valvonex.models.phone.RegisterPhoneResult" +
                ", additional_methods=" + java.util.Arrays.toString(obj.additional_methods) +
                ", auth_req_id=" + java.util.Objects.toString(obj.auth_req_id) +
                ", callsLeft=" + obj.callsLeft +
                ", code_length=" + obj.code_length +
                ", message=" + java.util.Objects.toString(obj.message) +
                ", name=" + java.util.Objects.toString(obj.name) +
                ", show_next_time=" + obj.show_next_time +
                ", smsLeft=" + obj.smsLeft +
                ", success=" + obj.success +
                ", text=" + java.util.Objects.toString(obj.text) +
                ", title=" + java.util.Objects.toString(obj.title) +
                ", tries_left=" + obj.tries_left +
                ", try_button=" + java.util.Objects.toString(obj.try_button) +
                ", try_seconds=" + obj.try_seconds + " }"
    }
}
