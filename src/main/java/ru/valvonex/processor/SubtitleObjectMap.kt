/*
 * Converts Subtitle objects to and from JSON and a Parcel, and provides create, clone, hash,
 * equality and text operations for them. The object has nine fields: two booleans, an integer id,
 * five interned strings and two LocalizationType values. The primitives and strings are set
 * directly. The two LocalizationType fields, localizationType and subtitleType, are passed with
 * their class to JacksonJsoner, Serializer or Copier. Every method uses the same field order, so
 * hash, equality and text output match what the readers fill.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.LocalizationType
import ru.valvonex.models.content.Subtitle

class SubtitleObjectMap : ObjectMap<Subtitle> {
    override fun create(): Subtitle {
        return Subtitle()
    }

    override fun createArray(size: Int): Array<Subtitle?> {
        return arrayOfNulls(size)
    }

    /**
     * The JSON keys mix styles. localization_type and subtitle_type map to camelCase properties,
     * while localPath is matched as written. Both of those typed keys are read as
     * LocalizationType. A key not listed returns false.
     */
    override fun read(fieldName: String, ob: Subtitle, jp: JsonParser, context: JsonNode?): Boolean {
        when (fieldName) {
            "available" -> {
                ob.available = JacksonJsoner.tryParseBoolean(jp)
            }
            "comment" -> {
                ob.comment = jp.getValueAsString()?.intern()
            }
            "force" -> {
                ob.force = JacksonJsoner.tryParseBoolean(jp)
            }
            "id" -> {
                ob.id = JacksonJsoner.tryParseInteger(jp)
            }
            "localPath" -> {
                ob.localPath = jp.getValueAsString()?.intern()
            }
            "localization_type" -> {
                ob.localizationType = JacksonJsoner.readObject(jp, context, LocalizationType::class.java)
            }
            "restricted" -> {
                ob.restricted = jp.getValueAsString()?.intern()
            }
            "subtitle_type" -> {
                ob.subtitleType = JacksonJsoner.readObject(jp, context, LocalizationType::class.java)
            }
            "url" -> {
                ob.url = jp.getValueAsString()?.intern()
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun read(ob: Subtitle, parcel: Parcel) {
        // The booleans are read through Serializer.readBoolean rather than as raw ints. The nine
        // reads must keep this exact order, because the Parcel stores the values in sequence with
        // no field names.
        ob.available = Serializer.readBoolean(parcel)
        ob.comment = parcel.readString()?.intern()
        ob.force = Serializer.readBoolean(parcel)
        ob.id = parcel.readInt()
        ob.localPath = parcel.readString()?.intern()
        ob.localizationType = Serializer.read(parcel, LocalizationType::class.java)
        ob.restricted = parcel.readString()?.intern()
        ob.subtitleType = Serializer.read(parcel, LocalizationType::class.java)
        ob.url = parcel.readString()?.intern()
    }

    override fun clone(from: Subtitle): Subtitle {
        val to = create()
        to.available = from.available
        to.comment = from.comment
        to.force = from.force
        to.id = from.id
        to.localPath = from.localPath
        // Each LocalizationType field is cloned on its own through Copier, even though both have
        // the same class.
        to.localizationType = Copier.cloneObject(from.localizationType, LocalizationType::class.java)
        to.restricted = from.restricted
        to.subtitleType = Copier.cloneObject(from.subtitleType, LocalizationType::class.java)
        to.url = from.url

        return to
    }

    override fun hashCode(ob: Subtitle): Int {
        var result = 1
        // 1231 and 1237 are the values that java.lang.Boolean.hashCode gives for true and false.
        // With available set to true, the first step gives 31 * 1 + 1231 = 1262.
        result = 31 * result + (if (ob.available) 1231 else 1237)
        result = 31 * result + ob.comment.hashCode()
        result = 31 * result + (if (ob.force) 1231 else 1237)
        result = 31 * result + ob.id
        result = 31 * result + ob.localPath.hashCode()
        result = 31 * result + ob.localizationType.hashCode()
        result = 31 * result + ob.restricted.hashCode()
        result = 31 * result + ob.subtitleType.hashCode()
        result = 31 * result + ob.url.hashCode()

        return result
    }

    override fun equals(ob1: Subtitle, ob2: Subtitle): Boolean {
        // Kotlin's == calls equals and allows null. Two null strings or two null LocalizationType
        // values therefore compare equal, and a null never throws here.
        return (ob1.available == ob2.available
                && ob1.comment == ob2.comment
                && ob1.force == ob2.force
                && ob1.id == ob2.id
                && ob1.localPath == ob2.localPath
                && ob1.localizationType == ob2.localizationType
                && ob1.restricted == ob2.restricted
                && ob1.subtitleType == ob2.subtitleType
                && ob1.url == ob2.url)
    }

    override fun toString(ob: Subtitle): String {
        return StringBuilder()
                .append("{ _class_=ru.valvonex.models.content.Subtitle")
                .append(", available=").append(ob.available)
                .append(", comment=").append(ob.comment)
                .append(", force=").append(ob.force)
                .append(", id=").append(ob.id)
                .append(", localPath=").append(ob.localPath)
                .append(", localizationType=").append(ob.localizationType)
                .append(", restricted=").append(ob.restricted)
                .append(", subtitleType=").append(ob.subtitleType)
                .append(", url=").append(ob.url)
                .append(" }")
                .toString()
    }

    override fun getCurrentVersion(): Int {
        return 1887448481
    }
}
