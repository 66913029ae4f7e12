/*
 * Maps FaqInfoDetail objects to and from JSON fields and Parcel data, and supplies the copy,
 * equality, hash and text behaviour that the ObjectMap contract asks for in place of methods on
 * the model. JSON input arrives one field name at a time through read, while the Parcel read fills
 * both strings in a single pass.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.faq.FaqInfoDetail
import java.io.IOException

class FaqInfoDetailObjectMap : ObjectMap<FaqInfoDetail> {
    override fun create(): FaqInfoDetail {
        return FaqInfoDetail()
    }

    override fun createArray(size: Int): Array<FaqInfoDetail?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FaqInfoDetail, json: JsonParser, node: JsonNode?): Boolean {
        if ("description" == fieldName) {
            // Interning makes equal strings share one instance, and the safe call leaves the field
            // null when the token is JSON null.
            obj.description = json.valueAsString?.intern()
        } else if ("header" == fieldName) {
            obj.header = json.valueAsString?.intern()
        } else {
            // Any other name leaves the object untouched and reports false.
            return false
        }
        return true
    }

    override fun read(`object`: FaqInfoDetail, `in`: Parcel) {
        // Values are consumed in sequence, so swapping these two lines would put each string into
        // the other field.
        `object`.description = `in`.readString()?.intern()
        `object`.header = `in`.readString()?.intern()
    }

    override fun clone(object1: FaqInfoDetail): FaqInfoDetail {
        val object2 = create()
        object2.description = object1.description
        object2.header = object1.header
        return object2
    }

    public override fun hashCode(`object`: FaqInfoDetail): Int {
        // The hash starts from 31 and uses 0 for a null field, so an object with both fields null
        // gives 31 and then 31 * 31 = 961.
        var result = 31 + (`object`.description?.hashCode() ?: 0)
        result = 31 * result + (`object`.header?.hashCode() ?: 0)
        return result
    }

    public override fun equals(object1: FaqInfoDetail, object2: FaqInfoDetail): Boolean {
        return object1.description == object2.description
                && object1.header == object2.header
    }

    override fun toString(`object`: FaqInfoDetail): String {
        return "{ _class_=ru.valvonex.models.faq.FaqInfoDetail" +
                ", description=" + `object`.description +
                ", header=" + `object`.header + " }"
    }

    override fun getCurrentVersion(): Int {
        return -185892020
    }
}
