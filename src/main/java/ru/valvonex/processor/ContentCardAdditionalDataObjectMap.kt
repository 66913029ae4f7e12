/*
 * Maps ContentCardAdditionalData objects between a Parcel, a JSON parser and their copy, hash,
 * equality and text forms. Besides plain ints, booleans and a string, the object carries an
 * AdditionalDataType enum, a nested SimpleImageUrl preview and a ContentCardLocalization array,
 * and each of these is handed to Serializer, JacksonJsoner or Copier together with its class. The
 * parcel path reads the seven fields in a fixed order that differs from the order of the JSON
 * cases. Only the parcel order matters, because JSON dispatches on the field name. hashCode and
 * equals cover the same seven fields.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.SimpleImageUrl
import ru.valvonex.models.content.AdditionalDataType
import ru.valvonex.models.content.ContentCardAdditionalData
import ru.valvonex.models.content.ContentCardLocalization

class ContentCardAdditionalDataObjectMap : ObjectMap<ContentCardAdditionalData> {
    override fun create(): ContentCardAdditionalData = ContentCardAdditionalData()

    override fun createArray(size: Int) = arrayOfNulls<ContentCardAdditionalData>(size)

    override fun read(obj: ContentCardAdditionalData, parcel: Parcel) {
        obj.additional_data_id = parcel.readInt()
        // Each Serializer call consumes its own share of the parcel, so the order of these seven
        // reads decides which data fills which field.
        obj.data_type = Serializer.readEnum(parcel, AdditionalDataType::class.java)
        obj.is_paid = Serializer.readBoolean(parcel)
        obj.localizations = Serializer.readArray(parcel, ContentCardLocalization::class.java)
        obj.preview = Serializer.read(parcel, SimpleImageUrl::class.java)
        parcel.readString()?.intern().let { obj.title = it }
        obj.use_for_background = Serializer.readBoolean(parcel)
    }

    override fun read(
        fieldName: String,
        obj: ContentCardAdditionalData,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean = when (fieldName) {
        "data_type" -> {
            // The enum is resolved from the token's string text through readEnum and its class,
            // while the numeric and boolean fields go through the tryParse helpers.
            obj.data_type = JacksonJsoner.readEnum(json.valueAsString, AdditionalDataType::class.java)
            true
        }
        "preview" -> {
            obj.preview = JacksonJsoner.readObject(json, node, SimpleImageUrl::class.java)
            true
        }
        "title" -> {
            obj.title = json.valueAsString?.intern()
            true
        }
        "localizations" -> {
            obj.localizations = JacksonJsoner.readArray(json, node, ContentCardLocalization::class.java)
            true
        }
        "use_for_background" -> {
            obj.use_for_background = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "additional_data_id" -> {
            obj.additional_data_id = JacksonJsoner.tryParseInteger(json)
            true
        }
        "is_paid" -> {
            obj.is_paid = JacksonJsoner.tryParseBoolean(json)
            true
        }
        else -> false
    }

    override fun clone(source: ContentCardAdditionalData): ContentCardAdditionalData {
        val temp = ContentCardAdditionalData()
        temp.additional_data_id = source.additional_data_id
        temp.data_type = source.data_type
        temp.is_paid = source.is_paid
        // localizations and preview go through Copier with their class instead of being assigned
        // directly, unlike the scalar fields and title.
        temp.localizations = Copier.cloneArray(source.localizations, ContentCardLocalization::class.java)
        temp.preview = Copier.cloneObject(source.preview, SimpleImageUrl::class.java)
        temp.title = source.title
        temp.use_for_background = source.use_for_background
        return temp
    }

    override fun hashCode(obj: ContentCardAdditionalData): Int {
        var _hash = 1
        _hash = 31 * _hash + obj.additional_data_id
        _hash = 31 * _hash + obj.data_type.hashCode()
        // Boolean.hashCode gives 1231 for true and 1237 for false, so both is_paid and
        // use_for_background change the result.
        _hash = 31 * _hash + obj.is_paid.hashCode()
        _hash = 31 * _hash + obj.localizations.contentHashCode()
        // preview contributes its own hashCode, and equals compares it with ==, which calls its
        // equals. The two methods therefore agree only as far as SimpleImageUrl's own pair agrees.
        _hash = 31 * _hash + obj.preview.hashCode()
        _hash = 31 * _hash + obj.title.hashCode()
        _hash = 31 * _hash + obj.use_for_background.hashCode()
        return _hash
    }

    override fun equals(obj1: ContentCardAdditionalData, obj2: ContentCardAdditionalData): Boolean {
        return (obj1.additional_data_id == obj2.additional_data_id) && (obj1.data_type == obj2.data_type) && (obj1.is_paid == obj2.is_paid) && (obj1.localizations.contentEquals(obj2.localizations)) && (obj1.preview == obj2.preview) && (obj1.title == obj2.title) && (obj1.use_for_background == obj2.use_for_background)
    }

    /**
     * The localizations array is printed with contentToString, so its elements show instead of an
     * identity string.
     */
    override fun toString(obj: ContentCardAdditionalData): String = "{ _class_=ru.valvonex.models.content.ContentCardAdditionalData, ${"additional_data_id"}=${obj.additional_data_id}, ${"data_type"}=${obj.data_type}, ${"is_paid"}=${obj.is_paid}, ${"localizations"}=${obj.localizations.contentToString()}, ${"preview"}=${obj.preview}, ${"title"}=${obj.title}, ${"use_for_background"}=${obj.use_for_background} }"

    override fun getCurrentVersion(): Int = -1395337773
}
