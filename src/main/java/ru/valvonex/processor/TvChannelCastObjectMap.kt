package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.tv.TvCast
import ru.valvonex.models.tv.TvChannelCast

/*
 * Reads, copies, compares and prints {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} objects.
 */
class TvChannelCastObjectMap : ObjectMap<TvChannelCast> {

    /**
     * @return Instance of {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} class.
     */
    override fun create(): TvChannelCast =
            TvChannelCast()

    /**
     * Create array of {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} instances.
     *
     * @param size Size of array.
     * @return Array of {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} instances.
     */
    override fun createArray(size: Int): Array<TvChannelCast?> =
            arrayOfNulls(size)

    /**
     * Read {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} object from given json parser.
     *
     * @param fieldName Json field name to parse.
     * @param obj {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} instance.
     * @param json {@link com.fasterxml.jackson.core.JsonParser Parser} from which object should be parsed.
     * @param node {@link com.fasterxml.jackson.databind.JsonNode Node} from which object should be parsed.
     * @return True if any json fields has been read, otherwise false.
     */
    override fun read(fieldName: String, obj: TvChannelCast, json: JsonParser, node: JsonNode?): Boolean {
        // Only "tvchannel_id" and "telecasts" are consumed. Any other name returns false, so the
        // caller knows the field was left unread.
        when (fieldName) {
            "tvchannel_id" -> obj.tvchannel_id = JacksonJsoner.tryParseInteger(json)
            "telecasts" -> obj.telecasts = JacksonJsoner.readArray(json, node, TvCast::class.java)
            else -> return false
        }
        return true
    }

    /**
     * Read {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} object from given parcel.
     *
     * @param obj {@link ru.valvonex.models.tv.TvChannelCast TvChannelCast} instance.
     * @param parcel {@link ru.valvonex.mapping.Parcel Parcel} from which object should be read.
     */
    override fun read(obj: TvChannelCast, parcel: Parcel) {
        // Parcel reads carry no field name, so their order is the layout of the data: telecasts
        // first, then tvchannel_id, the reverse of the JSON order. Swapping the two lines would
        // put each value into the wrong field.
        obj.telecasts = Serializer.readArray(parcel, TvCast::class.java)
        obj.tvchannel_id = parcel.readInt()
    }


    override fun clone(source: TvChannelCast): TvChannelCast {
        val result = create()

        result.tvchannel_id = source.tvchannel_id
        result.telecasts = Copier.cloneArray(source.telecasts, TvCast::class.java)

        return result
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects hash alike. Example:
     * telecasts null (hash 0) and tvchannel_id 5 give 31 * (31 * 1 + 0) + 5 = 966.
     */
    override fun hashCode(obj: TvChannelCast): Int {
        var result = 1
        result = 31 * result + java.util.Arrays.hashCode(obj.telecasts)
        result = 31 * result + obj.tvchannel_id
        return result
    }

    override fun equals(obj1: TvChannelCast, obj2: TvChannelCast): Boolean {
        var result = true

        result = result && obj1.tvchannel_id == obj2.tvchannel_id
        // Arrays.equals compares element by element. Two null arrays are equal, but a null and an
        // empty array are not.
        result = result && java.util.Arrays.equals(obj1.telecasts, obj2.telecasts)

        return result
    }

    override fun toString(obj: TvChannelCast): String {
        var result = "{ _class_=ru.valvonex.models.tv.TvChannelCast, "

        result += "telecasts=" + java.util.Arrays.toString(obj.telecasts) + ", "
        result += "tvchannel_id=" + obj.tvchannel_id.toString()
        result += " }"

        return result
    }

    override fun getCurrentVersion(): Int =
            -957947723
}
