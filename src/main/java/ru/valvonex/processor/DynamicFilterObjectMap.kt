/*
 * Maps DynamicFilter, whose twelve properties each hold an array of filter items, between JSON and
 * a binary Parcel, and gives it value-style toString, clone, hashCode and equals. The read that
 * takes a field name matches JSON keys one at a time, and several keys differ from the property
 * they fill. The Parcel read fills all twelve arrays in one fixed order, starting with
 * downloadPaidTypes. Every other method works on whole arrays and compares, hashes and prints them
 * by content rather than by reference. Adding a filter means a new key case, a new Parcel slot and
 * a line in each remaining method.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Arrays

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.filter.DynamicFilter
import ru.valvonex.models.filter.item.FilterItemId
import ru.valvonex.models.filter.item.FilterItemValueInt
import ru.valvonex.models.filter.item.FilterItemValueString

/**
 * Holds no state; the companion constant is its only stored value.
 */
class DynamicFilterObjectMap : ObjectMap<DynamicFilter> {
    
    override fun create(): DynamicFilter {
        return DynamicFilter()
    }
    
    override fun createArray(size: Int): Array<DynamicFilter?> {
        return arrayOfNulls(size)
    }
    
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: DynamicFilter, jp: JsonParser, jn: JsonNode?): Boolean {
        when(fieldName) {
            "meta_genres" -> {
                `object`.meta_genres = JacksonJsoner.readArray(jp, jn, FilterItemId::class.java)
                return true
            }
            "year_to" -> {
                `object`.yearTo = JacksonJsoner.readArray(jp, jn, FilterItemValueInt::class.java)
                return true
            }
            "genres" -> {
                `object`.genres = JacksonJsoner.readArray(jp, jn, FilterItemId::class.java)
                return true
            }
            "qualities" -> {
                `object`.qualities = JacksonJsoner.readArray(jp, jn, FilterItemValueString::class.java)
                return true
            }
            "year_from" -> {
                `object`.yearFrom = JacksonJsoner.readArray(jp, jn, FilterItemValueInt::class.java)
                return true
            }
            "content_paid_types" -> {
                `object`.contentPaidTypes = JacksonJsoner.readArray(jp, jn, FilterItemValueString::class.java)
                return true
            }
            "ivi_rating_10_gte" -> {
                `object`.ivi_rating_10_gte = JacksonJsoner.readArray(jp, jn, FilterItemValueInt::class.java)
                return true
            }
            "subtitles" -> {
                `object`.subtitles = JacksonJsoner.readArray(jp, jn, FilterItemValueString::class.java)
                return true
            }
            "localizations" -> {
                `object`.localizations = JacksonJsoner.readArray(jp, jn, FilterItemValueString::class.java)
                return true
            }
            "country" -> {
                `object`.country = JacksonJsoner.readArray(jp, jn, FilterItemId::class.java)
                return true
            }
            "allow_download_paid_types" -> {
                `object`.downloadPaidTypes = JacksonJsoner.readArray(jp, jn, FilterItemValueString::class.java)
                return true
            }
            "languages" -> {
                `object`.languages = JacksonJsoner.readArray(jp, jn, FilterItemId::class.java)
                return true
            }
            else -> return false
        }
    }
    
    override fun getCurrentVersion(): Int {
        return VERSION
    }
    
    /**
     * The stream holds no keys, so this order is the wire format: downloadPaidTypes comes first
     * and the rest follow in the listed sequence. Moving a line makes each later array decode from
     * the wrong slot. The element class passed to readArray must also match what was written at
     * that position.
     */
    override fun read(`object`: DynamicFilter, parcel: Parcel) {
        `object`.downloadPaidTypes = Serializer.readArray(parcel, FilterItemValueString::class.java)
        `object`.contentPaidTypes = Serializer.readArray(parcel, FilterItemValueString::class.java)
        `object`.country = Serializer.readArray(parcel, FilterItemId::class.java)
        `object`.genres = Serializer.readArray(parcel, FilterItemId::class.java)
        `object`.ivi_rating_10_gte = Serializer.readArray(parcel, FilterItemValueInt::class.java)
        `object`.languages = Serializer.readArray(parcel, FilterItemId::class.java)
        `object`.localizations = Serializer.readArray(parcel, FilterItemValueString::class.java)
        `object`.meta_genres = Serializer.readArray(parcel, FilterItemId::class.java)
        `object`.qualities = Serializer.readArray(parcel, FilterItemValueString::class.java)
        `object`.subtitles = Serializer.readArray(parcel, FilterItemValueString::class.java)
        `object`.yearFrom = Serializer.readArray(parcel, FilterItemValueInt::class.java)
        `object`.yearTo = Serializer.readArray(parcel, FilterItemValueInt::class.java)
    }
    
    /**
     * contentToString prints an array's elements rather than its identity, for example "genres=[x,
     * y]" for a two-item array. The printed order follows the Parcel order, not the JSON key
     * order.
     */
    override fun toString(`object`: DynamicFilter): String {
        val builder = StringBuilder()
        builder.append("{ _class_=") 
                .append("ru.valvonex.models.filter.DynamicFilter")
        builder.append(", downloadPaidTypes=") 
                .append(`object`.downloadPaidTypes.contentToString())
        builder.append(", contentPaidTypes=") 
                .append(`object`.contentPaidTypes.contentToString())
        builder.append(", country=") 
                .append(`object`.country.contentToString())
        builder.append(", genres=") 
                .append(`object`.genres.contentToString())
        builder.append(", ivi_rating_10_gte=") 
                .append(`object`.ivi_rating_10_gte.contentToString())
        builder.append(", languages=") 
                .append(`object`.languages.contentToString())
        builder.append(", localizations=") 
                .append(`object`.localizations.contentToString())
        builder.append(", meta_genres=") 
                .append(`object`.meta_genres.contentToString())
        builder.append(", qualities=") 
                .append(`object`.qualities.contentToString())
        builder.append(", subtitles=") 
                .append(`object`.subtitles.contentToString())
        builder.append(", yearFrom=") 
                .append(`object`.yearFrom.contentToString())
        builder.append(", yearTo=") 
                .append(`object`.yearTo.contentToString())
        builder.append(" }")
        return builder.toString()
    }
    
    /**
     * Builds a new DynamicFilter from create and passes each array with its element class to
     * Copier.cloneArray. Copier decides how the elements themselves are copied.
     */
    override fun clone(`object`: DynamicFilter): DynamicFilter {
        val o = create()
        o.downloadPaidTypes = Copier.cloneArray(`object`.downloadPaidTypes, FilterItemValueString::class.java)
        o.contentPaidTypes = Copier.cloneArray(`object`.contentPaidTypes, FilterItemValueString::class.java)
        o.country = Copier.cloneArray(`object`.country, FilterItemId::class.java)
        o.genres = Copier.cloneArray(`object`.genres, FilterItemId::class.java)
        o.ivi_rating_10_gte = Copier.cloneArray(`object`.ivi_rating_10_gte, FilterItemValueInt::class.java)
        o.languages = Copier.cloneArray(`object`.languages, FilterItemId::class.java)
        o.localizations = Copier.cloneArray(`object`.localizations, FilterItemValueString::class.java)
        o.meta_genres = Copier.cloneArray(`object`.meta_genres, FilterItemId::class.java)
        o.qualities = Copier.cloneArray(`object`.qualities, FilterItemValueString::class.java)
        o.subtitles = Copier.cloneArray(`object`.subtitles, FilterItemValueString::class.java)
        o.yearFrom = Copier.cloneArray(`object`.yearFrom, FilterItemValueInt::class.java)
        o.yearTo = Copier.cloneArray(`object`.yearTo, FilterItemValueInt::class.java)
        return o
    }
    
    /**
     * Arrays.hashCode combines each array's element hashes and yields 0 for a null array. The 31
     * multiplier then folds the twelve results in the same order that equals checks them. Example:
     * if every array is null, each step is 31 * result + 0, so the result is 1 multiplied by 31
     * twelve times, with Int wrap-around.
     */
    override fun hashCode(`object`: DynamicFilter): Int {
        var result = 1
        result = 31 * result + Arrays.hashCode(`object`.downloadPaidTypes)
        result = 31 * result + Arrays.hashCode(`object`.contentPaidTypes)
        result = 31 * result + Arrays.hashCode(`object`.country)
        result = 31 * result + Arrays.hashCode(`object`.genres)
        result = 31 * result + Arrays.hashCode(`object`.ivi_rating_10_gte)
        result = 31 * result + Arrays.hashCode(`object`.languages)
        result = 31 * result + Arrays.hashCode(`object`.localizations)
        result = 31 * result + Arrays.hashCode(`object`.meta_genres)
        result = 31 * result + Arrays.hashCode(`object`.qualities)
        result = 31 * result + Arrays.hashCode(`object`.subtitles)
        result = 31 * result + Arrays.hashCode(`object`.yearFrom)
        result = 31 * result + Arrays.hashCode(`object`.yearTo)
        return result
    }
    
    /**
     * Arrays.equals requires equal length and element-wise equals. It treats two null arrays as
     * equal, but a null array and an empty one as different. The first mismatching filter ends the
     * check.
     */
    override fun equals(a: DynamicFilter, b: DynamicFilter): Boolean {
        if (!Arrays.equals(a.downloadPaidTypes, b.downloadPaidTypes)) {
            return false
        }
        if (!Arrays.equals(a.contentPaidTypes, b.contentPaidTypes)) {
            return false
        }
        if (!Arrays.equals(a.country, b.country)) {
            return false
        }
        if (!Arrays.equals(a.genres, b.genres)) {
            return false
        }
        if (!Arrays.equals(a.ivi_rating_10_gte, b.ivi_rating_10_gte)) {
            return false
        }
        if (!Arrays.equals(a.languages, b.languages)) {
            return false
        }
        if (!Arrays.equals(a.localizations, b.localizations)) {
            return false
        }
        if (!Arrays.equals(a.meta_genres, b.meta_genres)) {
            return false
        }
        if (!Arrays.equals(a.qualities, b.qualities)) {
            return false
        }
        if (!Arrays.equals(a.subtitles, b.subtitles)) {
            return false
        }
        if (!Arrays.equals(a.yearFrom, b.yearFrom)) {
            return false
        }
        if (!Arrays.equals(a.yearTo, b.yearTo)) {
            return false
        }
        return true
    }
    
    companion object {
        const val VERSION = -1704851000
    }
}
