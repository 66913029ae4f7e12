/*
 * Maps PreviousSubscription objects between JSON, a Parcel and in-memory copies, and gives them
 * value equality, hashing and a text form. JSON is read one field at a time by name. The Parcel
 * path reads both fields in a fixed sequence. Both paths intern title strings, so equal titles
 * share one instance.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.billing.subscription.PreviousSubscription
import java.util.Objects

class PreviousSubscriptionObjectMap : ObjectMap<PreviousSubscription> {

    override fun create() = PreviousSubscription()

    override fun createArray(size: Int) = arrayOfNulls<PreviousSubscription>(size)

    override fun getCurrentVersion(): Int = 1110313211

    /**
     * Returns true after setting object_id or title for a recognised name. Any other name returns
     * false and leaves obj unchanged.
     */
    override fun read(fieldName: String, obj: PreviousSubscription, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "object_id" -> obj.object_id = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            else -> return false
        }

        return true
    }

    override fun read(obj: PreviousSubscription, parcel: Parcel) {
        obj.object_id = parcel.readInt()
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(source: PreviousSubscription): PreviousSubscription {
        val result = create()

        result.object_id = source.object_id
        result.title = source.title

        return result
    }

    override fun hashCode(obj: PreviousSubscription): Int {
        // Worked example: object_id 5 with a null title gives 31 + 5 = 36, then 36 * 31 + 0 =
        // 1116, because Objects.hashCode(null) is 0.
        var result = 31 + obj.object_id
        result = result * 31 + Objects.hashCode(obj.title)

        return result
    }

    override fun equals(obj1: PreviousSubscription, obj2: PreviousSubscription): Boolean {
        return obj1.object_id == obj2.object_id && Objects.equals(obj1.title, obj2.title)
    }

    override fun toString(obj: PreviousSubscription): String {
        return "{ _class_=ru.valvonex.models.billing.subscription.PreviousSubscription" + ", object_id=" + obj.object_id + ", title=" + obj.title + " }"
    }
}
