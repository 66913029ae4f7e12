/*
 * Maps FnsStatus between JSON, a Parcel stream and in-memory copies, and gives it value-style
 * hashing, equality and text. The JSON reader handles one field per call and reports whether it
 * knew the name, while the Parcel reader fills every field in one pass by position. clone,
 * hashCode, equals and toString each cover the same nine fields. A field added to FnsStatus
 * therefore has to be added to each of them and to both readers, or equal objects could hash
 * differently.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.receipts.FnsStatus
import java.util.Arrays
import java.util.Objects

class FnsStatusObjectMap : ObjectMap<FnsStatus> {
    override fun getCurrentVersion(): Int {
        return 2028553091
    }
    /**
     * Returns an empty instance, which clone then fills field by field.
     */
    override fun create(): FnsStatus {
        return FnsStatus()
    }
    /**
     * Every element starts as null and stays null until the caller fills it.
     */
    override fun createArray(size: Int): Array<FnsStatus?> {
        return arrayOfNulls(size)
    }
    /**
     * Called once per JSON field name. It returns true when the value was stored into object and
     * false for any unknown name, leaving that field to the caller.
     */
    override fun read(fieldName: String, `object`: FnsStatus, json: JsonParser, node: JsonNode?): Boolean {
        when(fieldName) {
            "purchase_time" -> {
                // Text values are interned so repeated strings share one instance; a JSON null
                // gives a null valueAsString, which v?.intern() passes on as null.
                val v = json.valueAsString
                `object`.purchase_time = v?.intern()
            }
            "object_type" -> `object`.object_type = JacksonJsoner.readEnum(json.valueAsString, ru.valvonex.models.billing.ObjectType::class.java)
            "status" -> `object`.status = JacksonJsoner.readEnum(json.valueAsString, ru.valvonex.models.receipts.ReceiptStatus::class.java)
            "fns_link" -> {
                val v = json.valueAsString
                `object`.fns_link = v?.intern()
            }
            "ownership_type" -> `object`.ownership_type = JacksonJsoner.readEnum(json.valueAsString, ru.valvonex.models.billing.OwnershipType::class.java)
            "price" -> {
                val v = json.valueAsString
                `object`.price = v?.intern()
            }
            "title" -> {
                val v = json.valueAsString
                `object`.title = v?.intern()
            }
            "currency" -> {
                val v = json.valueAsString
                `object`.currency = v?.intern()
            }
            "background_image" -> `object`.background_image = JacksonJsoner.readArray(json, node, ru.valvonex.models.content.Image::class.java)
            else -> return false
        }
        // Reached only when a named branch matched, since the else branch has already returned
        // false.
        return true
    }
    /**
     * Reads by position, not by name, in alphabetical order of field name. This sequence has to
     * match the order the parcel was written in, or values land in the wrong fields.
     */
    override fun read(`object`: FnsStatus, parcel: Parcel) {
        `object`.background_image = Serializer.readArray(parcel, ru.valvonex.models.content.Image::class.java)
        `object`.currency = parcel.readString()?.intern()
        `object`.fns_link = parcel.readString()?.intern()
        `object`.object_type = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.billing.ObjectType::class.java)
        `object`.ownership_type = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.billing.OwnershipType::class.java)
        `object`.price = parcel.readString()?.intern()
        `object`.purchase_time = parcel.readString()?.intern()
        `object`.status = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.receipts.ReceiptStatus::class.java)
        `object`.title = parcel.readString()?.intern()
    }
    override fun clone(previous: FnsStatus): FnsStatus {
        val to = create()
        // Only the Image array goes through Copier.cloneArray. The other fields are strings and
        // enum values and are assigned by reference.
        to.background_image = ru.valvonex.mapping.Copier.cloneArray(previous.background_image, ru.valvonex.models.content.Image::class.java)
        to.currency = previous.currency
        to.fns_link = previous.fns_link
        to.object_type = previous.object_type
        to.ownership_type = previous.ownership_type
        to.price = previous.price
        to.purchase_time = previous.purchase_time
        to.status = previous.status
        to.title = previous.title
        return to
    }
    override fun hashCode(`object`: FnsStatus): Int {
        // Folds the fields in a fixed order with multiplier 31, starting from 1, and lets Int
        // arithmetic wrap. Arrays.hashCode and Objects.hashCode both give 0 for null, so an
        // instance with every field null hashes to 31 to the ninth power, wrapped to Int.
        var result = 1
        result = 31 * result + java.util.Arrays.hashCode(`object`.background_image);
        result = 31 * result + java.util.Objects.hashCode(`object`.currency)
        result = 31 * result + java.util.Objects.hashCode(`object`.fns_link)
        result = 31 * result + java.util.Objects.hashCode(`object`.object_type)
        result = 31 * result + java.util.Objects.hashCode(`object`.ownership_type)
        result = 31 * result + java.util.Objects.hashCode(`object`.price)
        result = 31 * result + java.util.Objects.hashCode(`object`.purchase_time)
        result = 31 * result + java.util.Objects.hashCode(`object`.status)
        result = 31 * result + java.util.Objects.hashCode(`object`.title)
        return result
    }
    override fun equals(`object`: FnsStatus, another: FnsStatus): Boolean {
        // Compares the same nine fields that hashCode uses, so equal objects hash alike.
        // Arrays.equals compares the Image arrays element by element and treats two null arrays as
        // equal, and the chain stops at the first mismatch.
        return java.util.Arrays.equals(`object`.background_image, another.background_image) && java.util.Objects.equals(`object`.currency, another.currency) && java.util.Objects.equals(`object`.fns_link, another.fns_link) && java.util.Objects.equals(`object`.object_type, another.object_type) && java.util.Objects.equals(`object`.ownership_type, another.ownership_type) && java.util.Objects.equals(`object`.price, another.price) && java.util.Objects.equals(`object`.purchase_time, another.purchase_time) && java.util.Objects.equals(`object`.status, another.status) && java.util.Objects.equals(`object`.title, another.title)
    }
    override fun toString(`object`: FnsStatus): String {
        // Produces "{ _class_=ru.valvonex.models.receipts.FnsStatus, background_image=[...],
        // currency=..., ... }", with null fields printed as "null".
        val sb = StringBuilder("{")
        sb.append(" ")
        sb.append("_class_=ru.valvonex.models.receipts.FnsStatus")
        sb.append(", ")
        sb.append("background_image=").append(Arrays.toString(`object`.background_image))
        sb.append(", ")
        sb.append("currency=").append(Objects.toString(`object`.currency))
        sb.append(", ")
        sb.append("fns_link=").append(Objects.toString(`object`.fns_link))
        sb.append(", ")
        sb.append("object_type=").append(Objects.toString(`object`.object_type))
        sb.append(", ")
        sb.append("ownership_type=").append(Objects.toString(`object`.ownership_type))
        sb.append(", ")
        sb.append("price=").append(Objects.toString(`object`.price))
        sb.append(", ")
        sb.append("purchase_time=").append(Objects.toString(`object`.purchase_time))
        sb.append(", ")
        sb.append("status=").append(Objects.toString(`object`.status))
        sb.append(", ")
        sb.append("title=").append(Objects.toString(`object`.title))
        sb.append(" }")
        return sb.toString()
    }
}
