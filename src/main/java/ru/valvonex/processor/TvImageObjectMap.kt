package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.tv.TvImage

/*
 * Reads, copies, compares and prints {@link ru.valvonex.models.tv.TvImage TvImage} objects.
 */
class TvImageObjectMap : ObjectMap<TvImage> {

    /**
     * @return Instance of {@link ru.valvonex.models.tv.TvImage TvImage} class.
     */
    override fun create(): TvImage =
            TvImage()

    /**
     * Create array of {@link ru.valvonex.models.tv.TvImage TvImage} instances.
     *
     * @param size Size of array.
     * @return Array of {@link ru.valvonex.models.tv.TvImage TvImage} instances.
     */
    override fun createArray(size: Int): Array<TvImage?> =
            arrayOfNulls(size)

    /**
     * Read {@link ru.valvonex.models.tv.TvImage TvImage} object from given json parser.
     *
     * @param fieldName Json field name to parse.
     * @param obj {@link ru.valvonex.models.tv.TvImage TvImage} instance.
     * @param json {@link com.fasterxml.jackson.core.JsonParser Parser} from which object should be parsed.
     * @param node {@link com.fasterxml.jackson.databind.JsonNode Node} from which object should be parsed.
     * @return True if any json fields has been read, otherwise false.
     */
    override fun read(fieldName: String, obj: TvImage, json: JsonParser, node: JsonNode?): Boolean {
        // "path" is the only key. Any other returns false, so the caller sees the field was not
        // consumed.
        when (fieldName) {
            "path" -> obj.path = json.valueAsString?.intern()
            else -> return false
        }
        return true
    }

    /**
     * Read {@link ru.valvonex.models.tv.TvImage TvImage} object from given parcel.
     *
     * @param obj {@link ru.valvonex.models.tv.TvImage TvImage} instance.
     * @param parcel {@link ru.valvonex.mapping.Parcel Parcel} from which object should be read.
     */
    override fun read(obj: TvImage, parcel: Parcel) {
        // The whole parcel layout is one nullable string. Null is kept as null, and other values
        // are interned.
        obj.path = parcel.readString()?.intern()
    }


    override fun clone(source: TvImage): TvImage {
        val result = create()

        // String is immutable, so sharing path with the source is enough.
        result.path = source.path

        return result
    }

    override fun hashCode(obj: TvImage): Int {
        var result = 1
        // Example: a null path gives 31 * 1 + 0 = 31, the same as any other image without a path.
        // This matches equals, where two null paths compare equal.
        result = 31 * result + (obj.path?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: TvImage, obj2: TvImage): Boolean {
        var result = true

        result = result && java.util.Objects.equals(obj1.path, obj2.path)

        return result
    }

    override fun toString(obj: TvImage): String {
        var result = "{ _class_=ru.valvonex.models.tv.TvImage, "

        result += "path=" + java.util.Objects.toString(obj.path)
        result += " }"

        return result
    }

    override fun getCurrentVersion(): Int =
            366142910
}
