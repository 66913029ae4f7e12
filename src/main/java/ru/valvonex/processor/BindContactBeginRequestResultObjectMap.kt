/*
 * Converts BindContactBeginRequestResult, whose single integer smsLeft comes from the JSON key
 * "sms_left" or from one int in a Parcel. That same field is the sole input to the copy, hash,
 * equality and text methods.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.BindContactBeginRequestResult

class BindContactBeginRequestResultObjectMap : ObjectMap<BindContactBeginRequestResult> {
    override fun getCurrentVersion(): Int = 104431

    override fun create(): BindContactBeginRequestResult {
        return BindContactBeginRequestResult()
    }

    override fun createArray(size: Int): Array<BindContactBeginRequestResult?> {
        return arrayOfNulls(size)
    }

    /**
     * Only "sms_left" is consumed, and it is parsed by tryParseInteger. Any other name returns
     * false and leaves the object unchanged.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: BindContactBeginRequestResult, jp: JsonParser, node: JsonNode?): Boolean {
        var processed = true
        if ("sms_left" == fieldName) {
            `object`.smsLeft = JacksonJsoner.tryParseInteger(jp)
        } else {
            processed = false
        }
        return processed
    }

    override fun read(`object`: BindContactBeginRequestResult, parcel: Parcel) {
        // For this type the parcel holds just one int, so nothing else is read.
        `object`.smsLeft = parcel.readInt()
    }

    override fun clone(source: BindContactBeginRequestResult): BindContactBeginRequestResult {
        val result: BindContactBeginRequestResult = create()
        result.smsLeft = source.smsLeft
        return result
    }

    override fun hashCode(`object`: BindContactBeginRequestResult): Int {
        var result = 1
        // With one field the fold reduces to 31 + smsLeft. For example, smsLeft 5 gives 36 and
        // smsLeft 0 gives 31, so equal counts always hash alike, as equals requires.
        result = 31 * result + `object`.smsLeft
        return result
    }

    override fun equals(obj1: BindContactBeginRequestResult, obj2: BindContactBeginRequestResult): Boolean {
        return obj1.smsLeft == obj2.smsLeft
    }

    override fun toString(`object`: BindContactBeginRequestResult): String {
        // For smsLeft 3 this yields "{ _class_=ru.valvonex.models.BindContactBeginRequestResult,
        // smsLeft=3 }".
        return "{ _class_=ru.valvonex.models.BindContactBeginRequestResult, smsLeft=" + `object`.smsLeft + " }"
    }
}
