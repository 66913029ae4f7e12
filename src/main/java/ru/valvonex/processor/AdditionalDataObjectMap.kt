/*
 * Maps AdditionalData between JSON, a Parcel and in-memory copies, and supplies its hashCode,
 * equals and toString. The JSON read handles one field per call and returns whether the key was
 * known. The Parcel read sets all seven fields in a fixed order. The files and pixelAudits arrays
 * pass through the array helpers of JacksonJsoner, Serializer and Copier with their element class,
 * while the other fields are set directly.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.AdditionalData
import ru.valvonex.models.content.PixelAudit
import ru.valvonex.models.files.MediaFile
import java.io.IOException

class AdditionalDataObjectMap : ObjectMap<AdditionalData> {
    override fun create(): AdditionalData = AdditionalData()

    override fun createArray(size: Int): Array<AdditionalData?> = arrayOfNulls(size)

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AdditionalData, json: JsonParser, node: JsonNode?): Boolean {
        // Known keys set a property and return true; unknown keys return false and leave obj
        // unchanged.
        return when (fieldName) {
            "data_type" -> {
                obj.data_type = json.valueAsString?.intern()
                true
            }
            "duration" -> {
                obj.duration = JacksonJsoner.tryParseInteger(json)
                true
            }
            "files" -> {
                obj.files = JacksonJsoner.readArray(json, node, MediaFile::class.java)
                true
            }
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                true
            }
            "pixelaudit" -> {
                // The JSON key pixelaudit fills the pixelAudits property, so here the key and the
                // property name differ.
                obj.pixelAudits = JacksonJsoner.readArray(json, node, PixelAudit::class.java)
                true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                true
            }
            "watchid" -> {
                // watchid is kept as an interned string, not parsed as a number like id.
                obj.watchid = json.valueAsString?.intern()
                true
            }
            else -> false
        }
    }

    /**
     * Values are read in order without keys, so this sequence must match the write order.
     * Reordering any line would shift every field read after it.
     */
    override fun read(obj: AdditionalData, parcel: Parcel) = with(obj) {
        this.data_type = parcel.readString()?.intern()
        this.duration = parcel.readInt()
        this.files = Serializer.readArray(parcel, MediaFile::class.java)
        this.id = parcel.readInt()
        this.pixelAudits = Serializer.readArray(parcel, PixelAudit::class.java)
        this.title = parcel.readString()?.intern()
        this.watchid = parcel.readString()?.intern()
        Unit
    }

    /**
     * Both arrays go through Copier.cloneArray instead of being shared, and all other fields are
     * assigned directly.
     */
    override fun clone(source: AdditionalData): AdditionalData = create().also {
        it.data_type = source.data_type
        it.duration = source.duration
        it.files = Copier.cloneArray(source.files, MediaFile::class.java)
        it.id = source.id
        it.pixelAudits = Copier.cloneArray(source.pixelAudits, PixelAudit::class.java)
        it.title = source.title
        it.watchid = source.watchid
    }

    override fun hashCode(obj: AdditionalData): Int = obj.run {
        // Starts from data_type's hash plus 31 and folds in each field as 31 * result + hash. The
        // array fields use contentHashCode to stay consistent with contentEquals.
        var result = data_type.hashCode() + 31
        result = 31 * result + duration
        result = 31 * result + files.contentHashCode()
        result = 31 * result + id
        result = 31 * result + pixelAudits.contentHashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + watchid.hashCode()
        result
    }

    override fun equals(obj1: AdditionalData, obj2: AdditionalData): Boolean =
        obj1.run {
            // Arrays compare by content, so distinct array instances with equal elements still
            // count as equal.
            data_type == obj2.data_type &&
            duration == obj2.duration &&
            files.contentEquals(obj2.files) &&
            id == obj2.id &&
            pixelAudits.contentEquals(obj2.pixelAudits) &&
            title == obj2.title &&
            watchid == obj2.watchid
        }

    /**
     * contentToString prints the array elements, and a null array prints as null.
     */
    override fun toString(obj: AdditionalData): String = obj.run {
        "{ _class_=ru.valvonex.models.AdditionalData, " +
        "data_type=$data_type, " +
        "duration=$duration, " +
        "files=${files.contentToString()}, " +
        "id=$id, " +
        "pixelAudits=${pixelAudits.contentToString()}, " +
        "title=$title, " +
        "watchid=$watchid" +
        " }"
    }

    override final fun getCurrentVersion(): Int = -592807089
}
