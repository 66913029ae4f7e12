/*
 * Maps AdditionalDataInfo between three forms: JSON read field by field through Jackson, a Parcel
 * read in one pass, and in-memory copies. It also gives the type value-style hashCode, equals and
 * toString. The JSON read is called once per field name and reports whether it used that name,
 * while the Parcel read fills every field in a fixed sequence. Nested localizations and preview go
 * through JacksonJsoner, Serializer and Copier with their class passed in, while scalars and
 * strings are set directly.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.AdditionalDataInfo
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.promo.PromoImage
import java.io.IOException

class AdditionalDataInfoObjectMap : ObjectMap<AdditionalDataInfo> {
    override fun create(): AdditionalDataInfo = AdditionalDataInfo()

    /**
     * Every slot starts null and is left for the caller to fill; a negative size throws
     * NegativeArraySizeException.
     */
    override fun createArray(size: Int): Array<AdditionalDataInfo?> = arrayOfNulls(size)

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AdditionalDataInfo, json: JsonParser, node: JsonNode?): Boolean {
        // Returns true only for the nine known keys, and each of them sets its matching property.
        // Any other name returns false and leaves obj untouched, so the caller decides what
        // happens to that field.
        return when (fieldName) {
            "additional_data_id" -> {
                obj.additional_data_id = JacksonJsoner.tryParseInteger(json)
                true
            }
            "data_type" -> {
                // String values are interned so equal strings share one pooled instance; a null
                // value stays null through the safe call.
                obj.data_type = json.valueAsString?.intern()
                true
            }
            "date_insert" -> {
                obj.date_insert = json.valueAsString?.intern()
                true
            }
            "is_paid" -> {
                obj.is_paid = JacksonJsoner.tryParseBoolean(json)
                true
            }
            "localizations" -> {
                // The DescriptorLocalization class is passed so the array reader is told which
                // element type to build.
                obj.localizations = JacksonJsoner.readArray(json, node, DescriptorLocalization::class.java)
                true
            }
            "preview" -> {
                obj.preview = JacksonJsoner.readObject(json, node, PromoImage::class.java)
                true
            }
            "priority" -> {
                obj.priority = JacksonJsoner.tryParseInteger(json)
                true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                true
            }
            "use_for_background" -> {
                obj.use_for_background = JacksonJsoner.tryParseBoolean(json)
                true
            }
            else -> false
        }
    }

    /**
     * Each read takes the next value with no key, so this order of nine fields must match the
     * order they were written in. The trailing Unit makes the with block return Unit.
     */
    override fun read(obj: AdditionalDataInfo, parcel: Parcel) = with(obj) {
        this.additional_data_id = parcel.readInt()
        this.data_type = parcel.readString()?.intern()
        this.date_insert = parcel.readString()?.intern()
        this.is_paid = Serializer.readBoolean(parcel)
        this.localizations = Serializer.readArray(parcel, DescriptorLocalization::class.java)
        this.preview = Serializer.read(parcel, PromoImage::class.java)
        this.priority = parcel.readInt()
        this.title = parcel.readString()?.intern()
        this.use_for_background = Serializer.readBoolean(parcel)
        Unit
    }

    /**
     * Strings, numbers and booleans are assigned directly. Localizations and preview are handed to
     * Copier with their class rather than assigned, so the source's references are not simply
     * shared.
     */
    override fun clone(source: AdditionalDataInfo): AdditionalDataInfo = create().also {
        it.additional_data_id = source.additional_data_id
        it.data_type = source.data_type
        it.date_insert = source.date_insert
        // is_paid is copied from the source
        it.is_paid = source.is_paid
        it.localizations = Copier.cloneArray(source.localizations, DescriptorLocalization::class.java)
        it.preview = Copier.cloneObject(source.preview, PromoImage::class.java)
        it.priority = source.priority
        it.title = source.title
        it.use_for_background = source.use_for_background
    }

    override fun hashCode(obj: AdditionalDataInfo): Int = obj.run {
        // Seeded with the first field plus 31, then each later field is folded in as 31 * result +
        // its hash.
        var result = additional_data_id + 31
        result = 31 * result + data_type.hashCode()
        result = 31 * result + date_insert.hashCode()
        // 1231 is Java's hash for Boolean true, hashed as a constant in place of is_paid.
        result = 31 * result + 1231
        // contentHashCode hashes the array element by element, which matches the contentEquals
        // check in equals; a null array gives 0.
        result = 31 * result + localizations.contentHashCode()
        result = 31 * result + preview.hashCode()
        result = 31 * result + priority
        result = 31 * result + title.hashCode()
        // These are Java's Boolean hashes: 1231 for true and 1237 for false.
        result = 31 * result + (if (use_for_background) 1231 else 1237)
        result
    }

    /**
     * is_paid is compared here. That stays consistent with hashCode, which hashes a constant in
     * its place.
     */
    override fun equals(obj1: AdditionalDataInfo, obj2: AdditionalDataInfo): Boolean =
        obj1.run {
            // Short-circuits on the first field that differs. Arrays use contentEquals, so two
            // distinct arrays with equal elements still match.
            additional_data_id == obj2.additional_data_id &&
            data_type == obj2.data_type &&
            date_insert == obj2.date_insert &&
            is_paid == obj2.is_paid &&
            localizations.contentEquals(obj2.localizations) &&
            preview == obj2.preview &&
            priority == obj2.priority &&
            title == obj2.title &&
            use_for_background == obj2.use_for_background
        }

    /**
     * Arrays print through contentToString so their elements show instead of the array identity.
     */
    override fun toString(obj: AdditionalDataInfo): String = obj.run {
        "{ _class_=ru.valvonex.models.content.AdditionalDataInfo, " +
        "additional_data_id=$additional_data_id, " +
        "data_type=$data_type, " +
        "date_insert=$date_insert, " +
        "is_paid=$is_paid, " +
        "localizations=${localizations.contentToString()}, " +
        "preview=$preview, " +
        "priority=$priority, " +
        "title=$title, " +
        "use_for_background=$use_for_background" +
        " }"
    }

    /**
     * Returns the same constant on every call, and final keeps it from being overridden.
     */
    override final fun getCurrentVersion(): Int = 1404927138
}
