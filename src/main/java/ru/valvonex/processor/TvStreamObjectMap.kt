package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.tv.TvStream

/*
 * Reads, copies, compares and prints {@link ru.valvonex.models.tv.TvStream TvStream} objects.
 */
class TvStreamObjectMap : ObjectMap<TvStream> {

    /**
     * @return Instance of {@link ru.valvonex.models.tv.TvStream TvStream} class.
     */
    override fun create(): TvStream =
            TvStream()

    /**
     * Create array of {@link ru.valvonex.models.tv.TvStream TvStream} instances.
     *
     * @param size Size of array.
     * @return Array of {@link ru.valvonex.models.tv.TvStream TvStream} instances.
     */
    override fun createArray(size: Int): Array<TvStream?> =
            arrayOfNulls(size)

    /**
     * Read {@link ru.valvonex.models.tv.TvStream TvStream} object from given json parser.
     *
     * @param fieldName Json field name to parse.
     * @param obj {@link ru.valvonex.models.tv.TvStream TvStream} instance.
     * @param json {@link com.fasterxml.jackson.core.JsonParser Parser} from which object should be parsed.
     * @param node {@link com.fasterxml.jackson.databind.JsonNode Node} from which object should be parsed.
     * @return True if any json fields has been read, otherwise false.
     */
    override fun read(fieldName: String, obj: TvStream, json: JsonParser, node: JsonNode?): Boolean {
        // JSON key names equal field names. "id" goes through tryParseInteger, and the other five
        // are strings interned when present.
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "container" -> obj.container = json.valueAsString?.intern()
            "content_format" -> obj.content_format = json.valueAsString?.intern()
            "url" -> obj.url = json.valueAsString?.intern()
            "drm_type" -> obj.drm_type = json.valueAsString?.intern()
            "license_server_url" -> obj.license_server_url = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    /**
     * Read {@link ru.valvonex.models.tv.TvStream TvStream} object from given parcel.
     *
     * @param obj {@link ru.valvonex.models.tv.TvStream TvStream} instance.
     * @param parcel {@link ru.valvonex.mapping.Parcel Parcel} from which object should be read.
     */
    override fun read(obj: TvStream, parcel: Parcel) {
        // The parcel layout is alphabetical by field name, not JSON order: container,
        // content_format, drm_type, id, license_server_url, url. No names are stored, so
        // reordering a line shifts later values into the wrong fields.
        obj.container = parcel.readString()?.intern()
        obj.content_format = parcel.readString()?.intern()
        obj.drm_type = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        obj.license_server_url = parcel.readString()?.intern()
        obj.url = parcel.readString()?.intern()
    }


    /**
     * Every field is an immutable String or an Int, so plain assignment gives an independent
     * object.
     */
    override fun clone(source: TvStream): TvStream {
        val result = create()

        result.container = source.container
        result.content_format = source.content_format
        result.drm_type = source.drm_type
        result.id = source.id
        result.license_server_url = source.license_server_url
        result.url = source.url

        return result
    }

    /**
     * Uses the same six fields and order as equals. Example: with id 7 and all strings null, the
     * running value is 31, 961, 29791, 923528, 28629368, 887510408. Larger values overflow Int and
     * wrap silently.
     */
    override fun hashCode(obj: TvStream): Int {
        var result = 1
        result = 31 * result + (obj.container?.hashCode() ?: 0)
        result = 31 * result + (obj.content_format?.hashCode() ?: 0)
        result = 31 * result + (obj.drm_type?.hashCode() ?: 0)
        result = 31 * result + obj.id
        result = 31 * result + (obj.license_server_url?.hashCode() ?: 0)
        result = 31 * result + (obj.url?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: TvStream, obj2: TvStream): Boolean {
        var result = true

        // Each step short-circuits, so once a field differs the rest are not compared.
        result = result && java.util.Objects.equals(obj1.container, obj2.container)
        result = result && java.util.Objects.equals(obj1.content_format, obj2.content_format)
        result = result && java.util.Objects.equals(obj1.drm_type, obj2.drm_type)
        result = result && obj1.id == obj2.id
        result = result && java.util.Objects.equals(obj1.license_server_url, obj2.license_server_url)
        result = result && java.util.Objects.equals(obj1.url, obj2.url)

        return result
    }

    override fun toString(obj: TvStream): String {
        var result = "{ _class_=ru.valvonex.models.tv.TvStream, "

        // Null strings print as "null", so an absent value and the text "null" look the same here.
        result += "container=" + java.util.Objects.toString(obj.container) + ", "
        result += "content_format=" + java.util.Objects.toString(obj.content_format) + ", "
        result += "drm_type=" + java.util.Objects.toString(obj.drm_type) + ", "
        result += "id=" + obj.id.toString() + ", "
        result += "license_server_url=" + java.util.Objects.toString(obj.license_server_url) + ", "
        result += "url=" + java.util.Objects.toString(obj.url)
        result += " }"

        return result
    }

    override fun getCurrentVersion(): Int =
            47550141
}
