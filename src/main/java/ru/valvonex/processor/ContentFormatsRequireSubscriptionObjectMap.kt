/*
 * Maps ContentFormatsRequireSubscription, a model of four nullable strings, between JSON, a parcel
 * and memory, and gives it value semantics. The JSON reader runs once per field name and fills one
 * field per call, while the parcel reader fills all four in one fixed order. Clone, hashCode,
 * equals and toString all walk the same four fields in the order lang, langShortName,
 * localizationTitle, selfname. Adding a field means changing every method here and keeping the
 * parcel order in step.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.ContentFormatsRequireSubscription
import java.io.IOException

class ContentFormatsRequireSubscriptionObjectMap : ObjectMap<ContentFormatsRequireSubscription> {
    override fun create(): ContentFormatsRequireSubscription = ContentFormatsRequireSubscription()
    override fun createArray(arraySize: Int): Array<ContentFormatsRequireSubscription?> = arrayOfNulls(arraySize)
    override fun getCurrentVersion(): Int = 1473595660

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentFormatsRequireSubscription, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "lang" -> {
                obj.lang = json.valueAsString?.intern()
                return true
            }
            "lang_short_name" -> {
                obj.langShortName = json.valueAsString?.intern()
                return true
            }
            "localization_title" -> {
                obj.localizationTitle = json.valueAsString?.intern()
                return true
            }
            "selfname" -> {
                obj.selfname = json.valueAsString?.intern()
                return true
            }
            else -> return false
        }
    }

    /**
     * The readString calls take no key, so values come back by position. Swapping two lines would
     * put each string into the wrong field without raising an error.
     */
    override fun read(obj: ContentFormatsRequireSubscription, parcel: Parcel) {
        obj.lang = parcel.readString()?.intern()
        obj.langShortName = parcel.readString()?.intern()
        obj.localizationTitle = parcel.readString()?.intern()
        obj.selfname = parcel.readString()?.intern()
    }

    override fun clone(source: ContentFormatsRequireSubscription): ContentFormatsRequireSubscription {
        val result = create()
        result.lang = source.lang
        result.langShortName = source.langShortName
        result.localizationTitle = source.localizationTitle
        result.selfname = source.selfname
        return result
    }

    /**
     * Folds the fields with a multiplier of 31, starting at 1, and a null field counts as 0. With
     * all four fields null, the result is 31*31*31*31 = 923521.
     */
    override fun hashCode(obj: ContentFormatsRequireSubscription): Int {
        var hash = 1

        hash *= 31
        hash += java.util.Objects.hashCode(obj.lang)

        hash *= 31
        hash += java.util.Objects.hashCode(obj.langShortName)

        hash *= 31
        hash += java.util.Objects.hashCode(obj.localizationTitle)

        hash *= 31
        hash += java.util.Objects.hashCode(obj.selfname)

        return hash
    }

    override fun equals(obj1: ContentFormatsRequireSubscription, obj2: ContentFormatsRequireSubscription): Boolean {
        return java.util.Objects.equals(obj1.lang, obj2.lang) && java.util.Objects.equals(obj1.langShortName, obj2.langShortName) && java.util.Objects.equals(obj1.localizationTitle, obj2.localizationTitle) && java.util.Objects.equals(obj1.selfname, obj2.selfname)
    }

    override fun toString(obj: ContentFormatsRequireSubscription): String {
        return "{ _class_=ru.valvonex.models.content.ContentFormatsRequireSubscription, lang=${java.util.Objects.toString(obj.lang)}, langShortName=${java.util.Objects.toString(obj.langShortName)}, localizationTitle=${java.util.Objects.toString(obj.localizationTitle)}, selfname=${java.util.Objects.toString(obj.selfname)} }"
    }
}
