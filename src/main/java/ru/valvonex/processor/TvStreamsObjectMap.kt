package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.PixelAudit
import ru.valvonex.models.content.Watermark
import ru.valvonex.models.tv.TvStream
import ru.valvonex.models.tv.TvStreams

/*
 * Reads, copies, compares and prints {@link ru.valvonex.models.tv.TvStreams TvStreams} objects.
 */
class TvStreamsObjectMap : ObjectMap<TvStreams> {

    /**
     * @return Instance of {@link ru.valvonex.models.tv.TvStreams TvStreams} class.
     */
    override fun create(): TvStreams =
            TvStreams()

    /**
     * Create array of {@link ru.valvonex.models.tv.TvStreams TvStreams} instances.
     *
     * @param size Size of array.
     * @return Array of {@link ru.valvonex.models.tv.TvStreams TvStreams} instances.
     */
    override fun createArray(size: Int): Array<TvStreams?> =
            arrayOfNulls(size)

    /**
     * Read {@link ru.valvonex.models.tv.TvStreams TvStreams} object from given json parser.
     *
     * @param fieldName Json field name to parse.
     * @param obj {@link ru.valvonex.models.tv.TvStreams TvStreams} instance.
     * @param json {@link com.fasterxml.jackson.core.JsonParser Parser} from which object should be parsed.
     * @param node {@link com.fasterxml.jackson.databind.JsonNode Node} from which object should be parsed.
     * @return True if any json fields has been read, otherwise false.
     */
    override fun read(fieldName: String, obj: TvStreams, json: JsonParser, node: JsonNode?): Boolean {
        // Unknown keys return false and leave obj untouched.
        when (fieldName) {
            "watchid" -> obj.watchid = json.valueAsString?.intern()
            "streams" -> obj.streams = JacksonJsoner.readArray(json, node, TvStream::class.java)
            "watermark" -> obj.watermark = JacksonJsoner.readArray(json, node, Watermark::class.java)
            "pixelaudit" -> obj.pixel_audits = JacksonJsoner.readArray(json, node, PixelAudit::class.java)
            else -> return false
        }
        return true
    }

    /**
     * Read {@link ru.valvonex.models.tv.TvStreams TvStreams} object from given parcel.
     *
     * @param obj {@link ru.valvonex.models.tv.TvStreams TvStreams} instance.
     * @param parcel {@link ru.valvonex.mapping.Parcel Parcel} from which object should be read.
     */
    override fun read(obj: TvStreams, parcel: Parcel) {
        // The parcel layout is alphabetical by field name: pixel_audits, streams, watchid,
        // watermark, unlike the JSON order. Reads carry no names, so moving one line misassigns
        // every later value.
        obj.pixel_audits = Serializer.readArray(parcel, PixelAudit::class.java)
        obj.streams = Serializer.readArray(parcel, TvStream::class.java)
        obj.watchid = parcel.readString()?.intern()
        obj.watermark = Serializer.readArray(parcel, Watermark::class.java)
    }


    override fun clone(source: TvStreams): TvStreams {
        val result = create()

        result.pixel_audits = Copier.cloneArray(source.pixel_audits, PixelAudit::class.java)
        result.streams = Copier.cloneArray(source.streams, TvStream::class.java)
        // watchid is an immutable String and can be shared, while the three arrays go through
        // Copier.
        result.watchid = source.watchid
        result.watermark = Copier.cloneArray(source.watermark, Watermark::class.java)

        return result
    }

    /**
     * Hashes the same fields as equals, so equal objects hash alike. Example: with all fields null
     * the running value is 31, 961, 29791, 923521, since Arrays.hashCode(null) and a null watchid
     * both give 0.
     */
    override fun hashCode(obj: TvStreams): Int {
        var result = 1
        result = 31 * result + java.util.Arrays.hashCode(obj.pixel_audits)
        result = 31 * result + java.util.Arrays.hashCode(obj.streams)
        result = 31 * result + (obj.watchid?.hashCode() ?: 0)
        result = 31 * result + java.util.Arrays.hashCode(obj.watermark)
        return result
    }

    override fun equals(obj1: TvStreams, obj2: TvStreams): Boolean {
        var result = true

        // Arrays.equals compares element by element. Two null arrays are equal, but a null and an
        // empty array are not.
        result = result && java.util.Arrays.equals(obj1.pixel_audits, obj2.pixel_audits)
        result = result && java.util.Arrays.equals(obj1.streams, obj2.streams)
        result = result && java.util.Objects.equals(obj1.watchid, obj2.watchid)
        result = result && java.util.Arrays.equals(obj1.watermark, obj2.watermark)

        return result
    }

    override fun toString(obj: TvStreams): String {
        var result = "{ _class_=ru.valvonex.models.tv.TvStreams, "

        result += "pixel_audits=" + java.util.Arrays.toString(obj.pixel_audits) + ", "
        result += "streams=" + java.util.Arrays.toString(obj.streams) + ", "
        result += "watchid=" + java.util.Objects.toString(obj.watchid) + ", "
        result += "watermark=" + java.util.Arrays.toString(obj.watermark)
        result += " }"

        return result
    }

    override fun getCurrentVersion(): Int =
            -1118430484
}
