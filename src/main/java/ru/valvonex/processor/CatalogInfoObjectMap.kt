/*
 * Converts CatalogInfo objects from JSON fields and from a sequential Parcel stream, and gives
 * them copying, value equality, hashing and a readable text form. The JSON reader is called once
 * per field name and parses each value with a helper suited to its type. The parcel reader
 * consumes every field in a fixed alphabetical order. clone, hashCode, equals and toString each
 * walk the same nineteen fields, so a field added to CatalogInfo has to be added to every method
 * here to keep them consistent.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.util.Arrays
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.CatalogInfo
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.filter.FilterLanguage

/**
 * Holds no state of its own; every method works only on the objects and streams passed in.
 */
class CatalogInfoObjectMap : ObjectMap<CatalogInfo> {
    override fun create(): CatalogInfo {
        return CatalogInfo()
    }

    /**
     * Every slot starts as null, so the caller has to fill each one.
     */
    override fun createArray(size: Int): Array<CatalogInfo?> {
        return Array(size, { null })
    }

    /**
     * The parser is expected to be positioned on the value for fieldName. Returns true once a
     * known name has been stored into obj. Any other name returns false with obj untouched,
     * leaving the unknown field to the caller.
     */
    override fun read(fieldName: String, obj: CatalogInfo, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "startYear" -> {
                obj.startYear = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "filterLanguage" -> {
                // The nested filter object is read through the helper, which gets both the parser
                // and the optional tree node.
                obj.filterLanguage = JacksonJsoner.readObject(json, node, FilterLanguage::class.java)
                return true
            }
            "paidTypes" -> {
                // paidTypes is parsed as an array of ContentPaidType enum constants rather than as
                // plain strings or numbers.
                obj.paidTypes = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java)
                return true
            }
            "allowDownload" -> {
                obj.allowDownload = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "endYear" -> {
                obj.endYear = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "meta_genres" -> {
                // The JSON names match the property names exactly, underscores included, so the
                // two must be renamed together.
                obj.meta_genres = JacksonJsoner.readIntArray(json)
                return true
            }
            "genres" -> {
                obj.genres = JacksonJsoner.readIntArray(json)
                return true
            }
            "uhd_available" -> {
                obj.uhd_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "sortIviRatingPart" -> {
                // Jackson returns null for a JSON null, and the safe call then skips intern.
                // Non-null text is interned so that equal strings across many catalogs share one
                // instance.
                obj.sortIviRatingPart = json.valueAsString?.intern()
                return true
            }
            "ivi_rating_10_gte" -> {
                obj.ivi_rating_10_gte = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "sort" -> {
                obj.sort = json.valueAsString?.intern()
                return true
            }
            "category" -> {
                obj.category = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                return true
            }
            "allowSubtitles" -> {
                obj.allowSubtitles = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "has_5_1" -> {
                obj.has_5_1 = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "allowLocalization" -> {
                obj.allowLocalization = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "countries" -> {
                obj.countries = JacksonJsoner.readIntArray(json)
                return true
            }
            "languages" -> {
                obj.languages = JacksonJsoner.readIntArray(json)
                return true
            }
            "sortIviRatingModel" -> {
                obj.sortIviRatingModel = json.valueAsString?.intern()
                return true
            }
        }
        // Reached only when no branch matched.
        return false
    }

    /**
     * Values come off the parcel one after another in alphabetical field order, so reordering
     * these lines moves values into the wrong fields. The int fields are read as plain ints, so
     * they can never be null here.
     */
    override fun read(obj: CatalogInfo, parcel: Parcel) {
        obj.allowDownload = Serializer.readBoolean(parcel)
        obj.allowLocalization = Serializer.readBoolean(parcel)
        obj.allowSubtitles = Serializer.readBoolean(parcel)
        obj.category = parcel.readInt()
        obj.countries = Serializer.readIntArray(parcel)
        obj.endYear = parcel.readInt()
        obj.filterLanguage = Serializer.read(parcel, FilterLanguage::class.java)
        obj.genres = Serializer.readIntArray(parcel)
        obj.has_5_1 = Serializer.readBoolean(parcel)
        obj.ivi_rating_10_gte = parcel.readInt()
        obj.languages = Serializer.readIntArray(parcel)
        obj.meta_genres = Serializer.readIntArray(parcel)
        obj.paidTypes = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // readString may return null, and the safe call keeps the field null instead of calling
        // intern on it.
        obj.sort = parcel.readString()?.intern()
        obj.sortIviRatingModel = parcel.readString()?.intern()
        obj.sortIviRatingPart = parcel.readString()?.intern()
        obj.startYear = parcel.readInt()
        obj.title = parcel.readString()?.intern()
        obj.uhd_available = Serializer.readBoolean(parcel)
    }

    /**
     * The four int arrays are duplicated with copyOf, so changing an array on the copy leaves the
     * source unchanged, and null arrays stay null. Strings are shared because they are immutable.
     */
    override fun clone(`object`: CatalogInfo): CatalogInfo {
        val result = create()
        result.allowDownload = `object`.allowDownload
        result.allowLocalization = `object`.allowLocalization
        result.allowSubtitles = `object`.allowSubtitles
        result.category = `object`.category
        result.countries = `object`.countries?.copyOf()
        result.endYear = `object`.endYear
        // The nested object and the enum array are copied through Copier with their class, rather
        // than by assigning the reference.
        result.filterLanguage = Copier.cloneObject(`object`.filterLanguage, FilterLanguage::class.java)
        result.genres = `object`.genres?.copyOf()
        result.has_5_1 = `object`.has_5_1
        result.ivi_rating_10_gte = `object`.ivi_rating_10_gte
        result.languages = `object`.languages?.copyOf()
        result.meta_genres = `object`.meta_genres?.copyOf()
        result.paidTypes = Copier.cloneArray(`object`.paidTypes, ContentPaidType::class.java)
        result.sort = `object`.sort
        result.sortIviRatingModel = `object`.sortIviRatingModel
        result.sortIviRatingPart = `object`.sortIviRatingPart
        result.startYear = `object`.startYear
        result.title = `object`.title
        result.uhd_available = `object`.uhd_available
        return result
    }

    /**
     * Starts at 1 and folds each field in as result = 31 * result + fieldHash, in the same field
     * order as equals. Booleans add 1231 for true and 1237 for false, as java.lang.Boolean does,
     * while null strings, objects and arrays add 0. Int overflow wraps silently, which is expected
     * for a hash.
     */
    override fun hashCode(`object`: CatalogInfo): Int {
        var result = 1
        // With allowDownload true the first step gives 31 * 1 + 1231 = 1262.
        result = 31 * result + (if (`object`.allowDownload) 1231 else 1237)
        result = 31 * result + (if (`object`.allowLocalization) 1231 else 1237)
        result = 31 * result + (if (`object`.allowSubtitles) 1231 else 1237)
        // Int fields are added as they are, so category 7 after a running value of 100 gives 3107.
        result = 31 * result + `object`.category
        result = 31 * result + Arrays.hashCode(`object`.countries)
        result = 31 * result + `object`.endYear
        result = 31 * result + (`object`.filterLanguage?.hashCode() ?: 0)
        result = 31 * result + Arrays.hashCode(`object`.genres)
        result = 31 * result + (if (`object`.has_5_1) 1231 else 1237)
        result = 31 * result + `object`.ivi_rating_10_gte
        result = 31 * result + Arrays.hashCode(`object`.languages)
        result = 31 * result + Arrays.hashCode(`object`.meta_genres)
        result = 31 * result + Arrays.hashCode(`object`.paidTypes)
        result = 31 * result + (`object`.sort?.hashCode() ?: 0)
        result = 31 * result + (`object`.sortIviRatingModel?.hashCode() ?: 0)
        result = 31 * result + (`object`.sortIviRatingPart?.hashCode() ?: 0)
        result = 31 * result + `object`.startYear
        result = 31 * result + (`object`.title?.hashCode() ?: 0)
        result = 31 * result + if (`object`.uhd_available) 1231 else 1237
        return result
    }

    /**
     * Arrays are compared element by element with Arrays.equals, so two null arrays match but a
     * null array and an empty one do not. Strings and filterLanguage use Kotlin ==, which is
     * null-safe and delegates to equals.
     */
    override fun equals(lhsObject: CatalogInfo, rhsObject: CatalogInfo): Boolean {
        return lhsObject.allowDownload == rhsObject.allowDownload &&
                lhsObject.allowLocalization == rhsObject.allowLocalization &&
                lhsObject.allowSubtitles == rhsObject.allowSubtitles &&
                lhsObject.category == rhsObject.category && Arrays.equals(lhsObject.countries, rhsObject.countries) &&
                lhsObject.endYear == rhsObject.endYear && lhsObject.filterLanguage == rhsObject.filterLanguage &&
                Arrays.equals(lhsObject.genres, rhsObject.genres) && lhsObject.has_5_1 == rhsObject.has_5_1 &&
                lhsObject.ivi_rating_10_gte == rhsObject.ivi_rating_10_gte && Arrays.equals(lhsObject.languages, rhsObject.languages) &&
                Arrays.equals(lhsObject.meta_genres, rhsObject.meta_genres) && Arrays.equals(lhsObject.paidTypes, rhsObject.paidTypes) &&
                lhsObject.sort == rhsObject.sort && lhsObject.sortIviRatingModel == rhsObject.sortIviRatingModel &&
                lhsObject.sortIviRatingPart == rhsObject.sortIviRatingPart && lhsObject.startYear == rhsObject.startYear &&
                lhsObject.title == rhsObject.title && lhsObject.uhd_available == rhsObject.uhd_available
    }

    /**
     * contentToString prints the array elements, or the text "null" for a null array, so arrays
     * appear by content rather than by identity.
     */
    override fun toString(`object`: CatalogInfo): String {
        return "{ _class_=ru.valvonex.models.content.CatalogInfo" + ", allowDownload=" + `object`.allowDownload + ", allowLocalization=" + `object`.allowLocalization + ", allowSubtitles=" + `object`.allowSubtitles + ", category=" + `object`.category + ", countries=" + `object`.countries.contentToString() + ", endYear=" + `object`.endYear + ", filterLanguage=" + `object`.filterLanguage + ", genres=" + `object`.genres.contentToString() + ", has_5_1=" + `object`.has_5_1 + ", ivi_rating_10_gte=" + `object`.ivi_rating_10_gte + ", languages=" + `object`.languages.contentToString() + ", meta_genres=" + `object`.meta_genres.contentToString() + ", paidTypes=" + `object`.paidTypes.contentToString() + ", sort=" + `object`.sort + ", sortIviRatingModel=" + `object`.sortIviRatingModel + ", sortIviRatingPart=" + `object`.sortIviRatingPart + ", startYear=" + `object`.startYear + ", title=" + `object`.title + ", uhd_available=" + `object`.uhd_available + " }"
    }

    /**
     * Returns a fixed constant as this map's version; nothing in this class derives it from the
     * fields.
     */
    override fun getCurrentVersion(): Int {
        return 1743263968
    }
}
