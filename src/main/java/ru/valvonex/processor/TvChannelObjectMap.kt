package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.subscription.SubscriptionName
import ru.valvonex.models.tv.TvChannel
import ru.valvonex.models.tv.TvImage
import java.util.Arrays

/*
 * Reads, copies, compares and prints {@link ru.valvonex.models.tv.TvChannel TvChannel} objects.
 */
class TvChannelObjectMap : ObjectMap<TvChannel> {

    /**
     * @return Instance of {@link ru.valvonex.models.tv.TvChannel TvChannel} class.
     */
    override fun create(): TvChannel =
            TvChannel()

    /**
     * Create array of {@link ru.valvonex.models.tv.TvChannel TvChannel} instances.
     *
     * @param size Size of array.
     * @return Array of {@link ru.valvonex.models.tv.TvChannel TvChannel} instances.
     */
    override fun createArray(size: Int): Array<TvChannel?> =
            arrayOfNulls(size)

    /**
     * Read {@link ru.valvonex.models.tv.TvChannel TvChannel} object from given json parser.
     *
     * @param fieldName Json field name to parse.
     * @param obj {@link ru.valvonex.models.tv.TvChannel TvChannel} instance.
     * @param json {@link com.fasterxml.jackson.core.JsonParser Parser} from which object should be parsed.
     * @param node {@link com.fasterxml.jackson.databind.JsonNode Node} from which object should be parsed.
     * @return True if any json fields has been read, otherwise false.
     */
    override fun read(fieldName: String, obj: TvChannel, json: JsonParser, node: JsonNode?): Boolean {
        // Keys match field names one to one. An unknown key returns false and leaves obj
        // unchanged.
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "category_id" -> obj.category_id = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            "is_paid" -> obj.is_paid = JacksonJsoner.tryParseBoolean(json)
            "logo" -> obj.logo = JacksonJsoner.readArray(json, node, TvImage::class.java)
            "thumbs" -> obj.thumbs = JacksonJsoner.readArray(json, node, TvImage::class.java)
            "priority" -> obj.priority = JacksonJsoner.tryParseInteger(json)
            "subscription_names" -> obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
            else -> return false
        }
        return true
    }

    /**
     * Read {@link ru.valvonex.models.tv.TvChannel TvChannel} object from given parcel.
     *
     * @param obj {@link ru.valvonex.models.tv.TvChannel TvChannel} instance.
     * @param parcel {@link ru.valvonex.mapping.Parcel Parcel} from which object should be read.
     */
    override fun read(obj: TvChannel, parcel: Parcel) {
        // Parcel reads carry no field name, so this order, alphabetical by field name, is the
        // layout of the data. It differs from the JSON order, and moving one line would shift
        // every later value into the wrong field.
        obj.category_id = parcel.readInt()
        obj.id = parcel.readInt()
        obj.is_paid = Serializer.readBoolean(parcel)
        obj.logo = Serializer.readArray(parcel, TvImage::class.java)
        obj.priority = parcel.readInt()
        obj.subscription_names = Serializer.readArray(parcel, SubscriptionName::class.java)
        obj.thumbs = Serializer.readArray(parcel, TvImage::class.java)
        // title is read last. A null string stays null instead of being interned.
        obj.title = parcel.readString()?.intern()
    }


    override fun clone(source: TvChannel): TvChannel {
        val result = create()

        result.id = source.id
        result.category_id = source.category_id
        // String is immutable, so sharing title with the source is enough.
        result.title = source.title
        result.is_paid = source.is_paid
        result.logo = Copier.cloneArray(source.logo, TvImage::class.java)
        result.thumbs = Copier.cloneArray(source.thumbs, TvImage::class.java)
        result.priority = source.priority
        result.subscription_names = Copier.cloneArray(source.subscription_names, SubscriptionName::class.java)

        return result
    }

    /**
     * Fields are hashed in the same alphabetical order as the parcel layout. Every field that
     * equals compares is hashed, so equal channels always hash alike. The fixed term adds the same
     * amount to every channel.
     */
    override fun hashCode(obj: TvChannel): Int {
        var result = 1
        result = 31 * result + obj.category_id
        result = 31 * result + obj.id
        result = 31 * result + if (obj.is_paid) 1231 else 1237
        result = 31 * result + java.util.Arrays.hashCode(obj.logo)
        result = 31 * result + obj.priority
        result = 31 * result + java.util.Arrays.hashCode(obj.subscription_names)
        result = 31 * result + Arrays.hashCode(obj.thumbs)
        // A null title contributes 0.
        result = 31 * result + (obj.title?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: TvChannel, obj2: TvChannel): Boolean {
        var result = true

        result = result && obj1.is_paid == obj2.is_paid
        result = result && obj1.id == obj2.id
        result = result && obj1.category_id == obj2.category_id
        // Objects.equals treats two null titles as equal and never calls equals on null.
        result = result && java.util.Objects.equals(obj1.title, obj2.title)
        result = result && java.util.Arrays.equals(obj1.logo, obj2.logo)
        result = result && java.util.Arrays.equals(obj1.thumbs, obj2.thumbs)
        result = result && obj1.priority == obj2.priority
        result = result && java.util.Arrays.equals(obj1.subscription_names, obj2.subscription_names)

        return result
    }

    override fun toString(obj: TvChannel): String {
        var result = "{ _class_=ru.valvonex.models.tv.TvChannel, "

        result += "category_id=" + obj.category_id.toString() + ", "
        result += "id=" + obj.id.toString() + ", "
        result += "is_paid=" + obj.is_paid.toString() + ", "
        result += "logo=" + java.util.Arrays.toString(obj.logo) + ", "
        result += "priority=" + obj.priority.toString() + ", "
        result += "subscription_names=" + java.util.Arrays.toString(obj.subscription_names) + ", "
        result += "thumbs=" + java.util.Arrays.toString(obj.thumbs) + ", "
        // Objects.toString prints "null" for a missing title, and Arrays.toString does the same
        // for a null array.
        result += "title=" + java.util.Objects.toString(obj.title)
        result += " }"

        return result
    }

    override fun getCurrentVersion(): Int =
            1932603202
}
