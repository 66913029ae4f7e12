/*
 * Maps VideoUrl, which holds four nullable strings, three ints and two booleans, between JSON, a
 * Parcel and the object operations ObjectMap asks for. The JSON read handles one named field per
 * call, while the Parcel read fills all nine fields in a fixed sequence. Both reads intern every
 * string they produce, so repeated values share one String instance. clone, equals, hashCode and
 * toString all walk the same nine fields, so a new model field must be added to each.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.files.VideoUrl

class VideoUrlObjectMap : ObjectMap<VideoUrl> {

    override fun create(): VideoUrl {
        return VideoUrl()
    }

    override fun createArray(size: Int): Array<VideoUrl?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return -540947441
    }

    override fun read(
        field: String,
        `object`: VideoUrl,
        jp: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // Strings come from jp.valueAsString and are interned only when not null, because the ?.
        // keeps a null value as null. Unknown names return false and leave the object unchanged.
        when (field) {
            "cachePath" -> `object`.cachePath = jp.valueAsString?.intern()
            "contentFormat" -> `object`.contentFormat = jp.valueAsString?.intern()
            "contentLanguage" -> `object`.contentLanguage = jp.valueAsString?.intern()
            "isExpired" -> `object`.isExpired = JacksonJsoner.tryParseBoolean(jp)
            "localizationId" -> `object`.localizationId = JacksonJsoner.tryParseInteger(jp)
            "offset" -> `object`.offset = JacksonJsoner.tryParseInteger(jp)
            "subtitlesId" -> `object`.subtitlesId = JacksonJsoner.tryParseInteger(jp)
            "url" -> `object`.url = jp.valueAsString?.intern()
            "useDownloadsDb" -> `object`.useDownloadsDb = JacksonJsoner.tryParseBoolean(jp)
            else -> return false
        }
        return true
    }

    /**
     * Strings are copied by reference, which is enough because String is immutable. The result is
     * built through create, so it starts from the model's defaults before every field is
     * overwritten.
     */
    override fun clone(`object`: VideoUrl): VideoUrl {
        val `result` = create()
        `result`.cachePath = `object`.cachePath
        `result`.contentFormat = `object`.contentFormat
        `result`.contentLanguage = `object`.contentLanguage
        `result`.isExpired = `object`.isExpired
        `result`.localizationId = `object`.localizationId
        `result`.offset = `object`.offset
        `result`.subtitlesId = `object`.subtitlesId
        `result`.url = `object`.url
        `result`.useDownloadsDb = `object`.useDownloadsDb
        return `result`
    }

    /**
     * Values are read by position, with strings interned just as in the JSON path. The parcel must
     * hold cachePath, contentFormat, contentLanguage, isExpired, the three ints, then url and
     * useDownloadsDb, in exactly this order.
     */
    override fun read(`object`: VideoUrl, parcel: Parcel) {
        `object`.cachePath = parcel.readString()?.intern()
        `object`.contentFormat = parcel.readString()?.intern()
        `object`.contentLanguage = parcel.readString()?.intern()
        `object`.isExpired = Serializer.readBoolean(parcel)
        `object`.localizationId = parcel.readInt()
        `object`.offset = parcel.readInt()
        `object`.subtitlesId = parcel.readInt()
        `object`.url = parcel.readString()?.intern()
        `object`.useDownloadsDb = Serializer.readBoolean(parcel)
    }

    /**
     * A null string contributes 0, and booleans contribute 1231 or 1237. Example with every string
     * null, both flags false and all ints 0: the result goes 1, 31, 961, 29791, then 31*29791+1237
     * = 924758. The remaining steps keep multiplying by 31, with Int overflow wrapping.
     */
    override fun hashCode(`object`: VideoUrl): Int {
        var `result` = 1
        `result` = 31 * `result` + (`object`.cachePath?.hashCode() ?: 0)
        `result` = 31 * `result` + (`object`.contentFormat?.hashCode() ?: 0)
        `result` = 31 * `result` + (`object`.contentLanguage?.hashCode() ?: 0)
        `result` = 31 * `result` + (if (`object`.isExpired) 1231 else 1237)
        `result` = 31 * `result` + `object`.localizationId
        `result` = 31 * `result` + `object`.offset
        `result` = 31 * `result` + `object`.subtitlesId
        `result` = 31 * `result` + (`object`.url?.hashCode() ?: 0)
        `result` = 31 * `result` + (if (`object`.useDownloadsDb) 1231 else 1237)
        return `result`
    }

    /**
     * String fields use Kotlin ==, which is null-safe and compares contents. Two nulls count as
     * equal, and equality does not depend on interning.
     */
    override fun equals(`object`: VideoUrl, another: VideoUrl): Boolean {
        return (((((((`object`.cachePath == another.cachePath && `object`.contentFormat == another.contentFormat) && `object`.contentLanguage == another.contentLanguage) && `object`.isExpired == another.isExpired) && `object`.localizationId == another.localizationId) && `object`.offset == another.offset) && `object`.subtitlesId == another.subtitlesId) && `object`.url == another.url) && `object`.useDownloadsDb == another.useDownloadsDb
    }

    override fun toString(`object`: VideoUrl): String {
        var `result` = "{ _class_=ru.valvonex.models.files.VideoUrl"
        `result` += ", cachePath=" + `object`.cachePath
        `result` += ", contentFormat=" + `object`.contentFormat
        `result` += ", contentLanguage=" + `object`.contentLanguage
        `result` += ", isExpired=" + `object`.isExpired
        `result` += ", localizationId=" + `object`.localizationId
        `result` += ", offset=" + `object`.offset
        `result` += ", subtitlesId=" + `object`.subtitlesId
        `result` += ", url=" + `object`.url
        `result` += ", useDownloadsDb=" + `object`.useDownloadsDb
        `result` += " }"
        return `result`
    }
}
