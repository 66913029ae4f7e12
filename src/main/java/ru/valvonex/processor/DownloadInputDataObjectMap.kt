/*
 * Maps DownloadInputData to and from JSON and a binary Parcel, and gives it value-style toString,
 * clone, hashCode and equals. JSON input arrives one field at a time through the read that takes a
 * field name, which sets a single property and reports whether the name was known. The Parcel read
 * fills every property in one fixed sequence. Outside the JSON switch, every method handles the
 * same nine properties in the same alphabetical order. Adding a property therefore means touching
 * each method and keeping the Parcel sequence matched to whatever writes it.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.DownloadInputData
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.Quality
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Video
import ru.valvonex.models.content.VideoDescriptor

/**
 * Holds no state, so every method works only on the objects passed in and one instance can serve
 * any number of calls.
 */
class DownloadInputDataObjectMap : ObjectMap<DownloadInputData> {
    
    override fun create(): DownloadInputData {
        return DownloadInputData()
    }
    
    /**
     * Entries stay null until the caller fills them, and a negative size makes arrayOfNulls throw.
     */
    override fun createArray(size: Int): Array<DownloadInputData?> {
        return arrayOfNulls(size)
    }
    
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: DownloadInputData, jp: JsonParser, jn: JsonNode?): Boolean {
        when(fieldName) {
            "selectedLang" -> {
                `object`.selectedLang = JacksonJsoner.tryParseInteger(jp)
                return true
            }
            "localization" -> {
                `object`.localization = JacksonJsoner.readObject(jp, jn, DescriptorLocalization::class.java)
                return true
            }
            "isReverseSortOrder" -> {
                `object`.isReverseSortOrder = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
            "selectedQuality" -> {
                `object`.selectedQuality = JacksonJsoner.tryParseInteger(jp)
                return true
            }
            "video" -> {
                `object`.video = JacksonJsoner.readObject(jp, jn, Video::class.java)
                return true
            }
            "videoDescriptor" -> {
                `object`.videoDescriptor = JacksonJsoner.readObject(jp, jn, VideoDescriptor::class.java)
                return true
            }
            "quality" -> {
                `object`.quality = JacksonJsoner.readObject(jp, jn, Quality::class.java)
                return true
            }
            "seasonExtraInfo" -> {
                `object`.seasonExtraInfo = JacksonJsoner.readObject(jp, jn, SeasonExtraInfo::class.java)
                return true
            }
            "needUpdateContent" -> {
                `object`.needUpdateContent = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
            else -> return false
        }
    }
    
    override fun getCurrentVersion(): Int {
        return VERSION
    }
    
    /**
     * The Parcel carries no field names, so values are taken strictly by position: booleans and
     * nested objects go through Serializer, and the two ints are read directly. Swapping any two
     * lines, or adding a field out of step with the writer, shifts every later read onto the wrong
     * data.
     */
    override fun read(`object`: DownloadInputData, parcel: Parcel) {
        `object`.isReverseSortOrder = Serializer.readBoolean(parcel)
        `object`.localization = Serializer.read(parcel, DescriptorLocalization::class.java)
        `object`.needUpdateContent = Serializer.readBoolean(parcel)
        `object`.quality = Serializer.read(parcel, Quality::class.java)
        `object`.seasonExtraInfo = Serializer.read(parcel, SeasonExtraInfo::class.java)
        `object`.selectedLang = parcel.readInt()
        `object`.selectedQuality = parcel.readInt()
        `object`.video = Serializer.read(parcel, Video::class.java)
        `object`.videoDescriptor = Serializer.read(parcel, VideoDescriptor::class.java)
    }
    
    /**
     * Output looks like "{ _class_=ru.valvonex.models.DownloadInputData, isReverseSortOrder=false,
     * localization=..., ... }", and each nested object is rendered through StringBuilder.append.
     */
    override fun toString(`object`: DownloadInputData): String {
        val builder = StringBuilder()
        builder.append("{ _class_=") 
                .append("ru.valvonex.models.DownloadInputData")
        builder.append(", isReverseSortOrder=") 
                .append(`object`.isReverseSortOrder)
        builder.append(", localization=") 
                .append(`object`.localization)
        builder.append(", needUpdateContent=") 
                .append(`object`.needUpdateContent)
        builder.append(", quality=") 
                .append(`object`.quality)
        builder.append(", seasonExtraInfo=") 
                .append(`object`.seasonExtraInfo)
        builder.append(", selectedLang=") 
                .append(`object`.selectedLang)
        builder.append(", selectedQuality=") 
                .append(`object`.selectedQuality)
        builder.append(", video=") 
                .append(`object`.video)
        builder.append(", videoDescriptor=") 
                .append(`object`.videoDescriptor)
        builder.append(" }")
        return builder.toString()
    }
    
    /**
     * Starts from a fresh instance made by create. Booleans and ints are copied directly, and each
     * nested object is handed with its class to Copier.cloneObject, which decides how deep that
     * copy goes.
     */
    override fun clone(`object`: DownloadInputData): DownloadInputData {
        val o = create()
        o.isReverseSortOrder = `object`.isReverseSortOrder
        o.localization = Copier.cloneObject(`object`.localization, DescriptorLocalization::class.java)
        o.needUpdateContent = `object`.needUpdateContent
        o.quality = Copier.cloneObject(`object`.quality, Quality::class.java)
        o.seasonExtraInfo = Copier.cloneObject(`object`.seasonExtraInfo, SeasonExtraInfo::class.java)
        o.selectedLang = `object`.selectedLang
        o.selectedQuality = `object`.selectedQuality
        o.video = Copier.cloneObject(`object`.video, Video::class.java)
        o.videoDescriptor = Copier.cloneObject(`object`.videoDescriptor, VideoDescriptor::class.java)
        return o
    }
    
    /**
     * Folds the same properties that equals compares, using the 31 multiplier, so equal objects
     * get equal hashes. Booleans use 1231 and 1237, as java.lang.Boolean.hashCode does, and
     * Objects.hashCode turns null into 0. Example: when isReverseSortOrder is true, the first step
     * gives 31*1+1231 = 1262. Int arithmetic wraps on overflow without error.
     */
    override fun hashCode(`object`: DownloadInputData): Int {
        var result = 1
        result = 31 * result + if (`object`.isReverseSortOrder) 1231 else 1237
        result = 31 * result + Objects.hashCode(`object`.localization)
        result = 31 * result + if (`object`.needUpdateContent) 1231 else 1237
        result = 31 * result + Objects.hashCode(`object`.quality)
        result = 31 * result + Objects.hashCode(`object`.seasonExtraInfo)
        result = 31 * result + `object`.selectedLang
        result = 31 * result + `object`.selectedQuality
        result = 31 * result + Objects.hashCode(`object`.video)
        result = 31 * result + Objects.hashCode(`object`.videoDescriptor)
        return result
    }
    
    /**
     * Checks the properties one at a time and returns on the first mismatch. Objects.equals treats
     * two nulls as equal and otherwise defers to the nested object's own equals.
     */
    override fun equals(a: DownloadInputData, b: DownloadInputData): Boolean {
        if (a.isReverseSortOrder != b.isReverseSortOrder) {
            return false
        }
        if (!java.util.Objects.equals(a.localization, b.localization)) {
            return false
        }
        if (a.needUpdateContent != b.needUpdateContent) {
            return false
        }
        if (!java.util.Objects.equals(a.quality, b.quality)) {
            return false
        }
        if (!java.util.Objects.equals(a.seasonExtraInfo, b.seasonExtraInfo)) {
            return false
        }
        if (a.selectedLang != b.selectedLang) {
            return false
        }
        if (a.selectedQuality != b.selectedQuality) {
            return false
        }
        if (!java.util.Objects.equals(a.video, b.video)) {
            return false
        }
        if (!java.util.Objects.equals(a.videoDescriptor, b.videoDescriptor)) {
            return false
        }
        return true
    }
    
    companion object {
        const val VERSION = 525930975
    }
}
