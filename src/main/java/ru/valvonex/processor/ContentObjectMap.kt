/*
 * Converts the Content model to and from JSON and a parcel, and gives it copy, hash, equality and
 * text behaviour through the ObjectMap contract. The JSON reader is called once per field name and
 * stores that one value into a Content, while the parcel reader fills every property in a single
 * fixed sequence. The parcel reader, clone, hashCode, equals and toString all visit the same
 * properties in one shared order. A property added to Content therefore has to be added to each of
 * them, and to the parcel sequence at the matching position. The map holds no state of its own;
 * every method works only on the objects passed to it.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Arrays
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.Property
import ru.valvonex.models.billing.subscription.SubscriptionName
import ru.valvonex.models.content.AdditionalDataInfo
import ru.valvonex.models.content.Content
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Subtitle
import ru.valvonex.models.promo.PromoImage

//file:noinspection ALL
class ContentObjectMap : ObjectMap<Content> {
    /**
     * Returns the same constant on every call, whatever Content is involved; nothing in this class
     * derives it from the fields handled below.
     */
    override fun getCurrentVersion(): Int = 171019493

    /**
     * Produces a Content with its constructor defaults; clone starts from such an instance and
     * then overwrites each property it lists.
     */
    override fun create(): Content {
        return Content()
    }

    /**
     * Every slot starts as null until the caller fills it; a size of 0 gives an empty array and a
     * negative size throws NegativeArraySizeException.
     */
    override fun createArray(size: Int): Array<Content?> {
        return arrayOfNulls(size)
    }

    /**
     * Handles one JSON field: json is expected to sit on the value of the field called fieldName,
     * and that value is stored into obj. Returns true when the name matched a branch, even if the
     * stored value is null, and false for any other name, leaving obj untouched. Names match
     * exactly and case-sensitively. Several keys differ from the property they fill, for example
     * "thumbs" fills thumb_originals, "has_5_1" fills tech_5_1_available and "badge_name" fills
     * badgeName, so renaming a property must keep these keys as they are.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, obj: Content, json: JsonParser, node: JsonNode?): Boolean {
        // Each branch returns at once, so a call assigns at most one property. If the same key
        // appears twice in the input, the second call simply overwrites the value from the first.
        when (fieldName) {
            "hdr10_available_all" -> {
                // The tech_ prefix exists only on the Kotlin property; the JSON key
                // "hdr10_available_all" carries no such prefix.
                run { obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "duration" -> {
                run {
                    // valueAsString gives null for a JSON null, and the null branch then clears
                    // the property instead of keeping an older value. For other scalar tokens
                    // Jackson returns their text, so a numeric duration such as 90 is stored as
                    // the string "90".
                    val value = json.valueAsString
                    if (value == null) {
                        obj.duration = null
                    } else {
                        // intern returns the JVM-wide canonical instance for this text, so equal
                        // durations parsed for many Content objects share one String. Comparisons
                        // still go through Objects.equals in equals, so they never depend on that
                        // sharing.
                        val newValue = value.intern()
                        obj.duration = newValue
                    }
                }
                // Returning true here marks the name as handled, including when the value was null
                // and the property was cleared.
                return true
            }
            "share_link" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.share_link = null
                    } else {
                        val newValue = value.intern()
                        obj.share_link = newValue
                    }
                }
                return true
            }
            "description" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.description = null
                    } else {
                        val newValue = value.intern()
                        obj.description = newValue
                    }
                }
                return true
            }
            "hdr10plus_available" -> {
                run { obj.tech_hdr_plus_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "fullhd_available" -> {
                run { obj.tech_full_hd_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "extra_properties" -> {
                // Nested objects are built by readObject from the parser together with node, and
                // the class argument chooses the resulting type. The new object replaces any
                // earlier one rather than being merged into it.
                run { obj.extra_properties = JacksonJsoner.readObject(json, node, ExtraProperties::class.java) }
                return true
            }
            "ivi_release_date" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.ivi_release_date = null
                    } else {
                        val newValue = value.intern()
                        obj.ivi_release_date = newValue
                    }
                }
                return true
            }
            "ivi_release_info" -> {
                // Same nested-object path as extra_properties, with ReleaseInfo as the target
                // type.
                run { obj.ivi_release_info = JacksonJsoner.readObject(json, node, ReleaseInfo::class.java) }
                return true
            }
            "episode_count" -> {
                run { obj.episode_count = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "subscription_names" -> {
                // Arrays of model objects go through readArray with their element class. The whole
                // array is replaced on each call; elements are never appended to an existing
                // array.
                run { obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java) }
                return true
            }
            "genres" -> {
                // Plain integer lists become an IntArray. clone later copies it with copyOf, and
                // equals compares it by content.
                run { obj.genres = JacksonJsoner.readIntArray(json) }
                return true
            }
            "has_creators" -> {
                run { obj.has_creators = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "hd_available" -> {
                run { obj.tech_hd_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "uhd_available" -> {
                run { obj.tech_uhd_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "rating" -> {
                run { obj.rating = JacksonJsoner.readObject(json, node, Rating::class.java) }
                return true
            }
            "properties" -> {
                run { obj.properties = JacksonJsoner.readArray(json, node, Property::class.java) }
                return true
            }
            "dv_available_all" -> {
                run { obj.tech_dv_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "thumbs" -> {
                // The JSON key "thumbs" fills thumb_originals; the parcel reader, clone and equals
                // use the property name.
                run { obj.thumb_originals = JacksonJsoner.readArray(json, node, Image::class.java) }
                return true
            }
            "unavailable_on_current_subsite" -> {
                run { obj.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "hdr10_available" -> {
                run { obj.tech_hdr_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "kp_rating" -> {
                // The rating fields are floats. hashCode later keeps only their truncated integer
                // part, while equals compares the full value.
                run { obj.kp_rating = JacksonJsoner.tryParseFloat(json) }
                return true
            }
            "ivi_pseudo_release_date" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.ivi_pseudo_release_date = null
                    } else {
                        val newValue = value.intern()
                        obj.ivi_pseudo_release_date = newValue
                    }
                }
                return true
            }
            "uhd_available_all" -> {
                run { obj.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "replicas" -> {
                run { obj.replicas = JacksonJsoner.readIntArray(json) }
                return true
            }
            "posters" -> {
                // The JSON key "posters" fills poster_originals, the same renaming that "thumbs"
                // uses.
                run { obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java) }
                return true
            }
            "restrict" -> {
                // restrict is typed as the boxed Integer, so it goes through readObject instead of
                // tryParseInteger. The parcel reader, clone and hashCode treat it the same way,
                // with hashCode adding 0 when it is null.
                run { obj.restrict = JacksonJsoner.readObject(json, node, Int::class.javaObjectType) }
                return true
            }
            "preview" -> {
                run { obj.preview = JacksonJsoner.readArray(json, node, Image::class.java) }
                return true
            }
            "hdr10plus_available_all" -> {
                run { obj.tech_hdr_plus_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "is_mobile_package_available" -> {
                run { obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "content_paid_types" -> {
                // Enum arrays have their own reader, which takes only the parser and the enum
                // class and not node.
                run { obj.content_paid_types = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java) }
                return true
            }
            "preorderable" -> {
                run { obj.preorderable = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "additional_data" -> {
                run { obj.additional_data = JacksonJsoner.readArray(json, node, AdditionalDataInfo::class.java) }
                return true
            }
            "purchased_seasons_count" -> {
                run { obj.purchased_seasons_count = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "hd_available_all" -> {
                run { obj.tech_hd_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "id" -> {
                // id uses the same tryParseInteger path as the other integer fields; the parcel
                // reader reads it with readInt.
                run { obj.id = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "hru" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.hru = null
                    } else {
                        val newValue = value.intern()
                        obj.hru = newValue
                    }
                }
                return true
            }
            "fake" -> {
                run { obj.fake = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "kind" -> {
                run { obj.kind = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "year" -> {
                run { obj.year = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "title" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.title = null
                    } else {
                        val newValue = value.intern()
                        obj.title = newValue
                    }
                }
                return true
            }
            "years" -> {
                run { obj.years = JacksonJsoner.readIntArray(json) }
                return true
            }
            "promo_images" -> {
                run { obj.promo_images = JacksonJsoner.readArray(json, node, PromoImage::class.java) }
                return true
            }
            "duration_minutes" -> {
                run { obj.duration_minutes = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "dv_available" -> {
                run { obj.tech_dv_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "subtitles" -> {
                run { obj.subtitles = JacksonJsoner.readArray(json, node, Subtitle::class.java) }
                return true
            }
            "localizations" -> {
                run { obj.localizations = JacksonJsoner.readArray(json, node, DescriptorLocalization::class.java) }
                return true
            }
            "has_5_1" -> {
                // The JSON key "has_5_1" fills tech_5_1_available, so a search for the key will
                // not find the property by name.
                run { obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "ivi_rating_10" -> {
                run { obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json) }
                return true
            }
            "3d_available" -> {
                // A JSON key may begin with a digit, as "3d_available" does; only the Kotlin
                // property needs the tech_ prefix to form a valid identifier.
                run { obj.tech_3d_available = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "imdb_rating" -> {
                run { obj.imdb_rating = JacksonJsoner.tryParseFloat(json) }
                return true
            }
            "country" -> {
                run { obj.country = JacksonJsoner.tryParseInteger(json) }
                return true
            }
            "fullhd_available_all" -> {
                run { obj.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "badge_name" -> {
                // The JSON key uses snake_case while the property is badgeName; toString prints it
                // under the property name.
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.badgeName = null
                    } else {
                        val newValue = value.intern()
                        obj.badgeName = newValue
                    }
                }
                return true
            }
            "3d_available_all" -> {
                run { obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "categories" -> {
                run { obj.categories = JacksonJsoner.readIntArray(json) }
                return true
            }
            "used_to_be_paid" -> {
                run { obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "has_awards" -> {
                run { obj.has_awards = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "synopsis" -> {
                run {
                    val value = json.valueAsString
                    if (value == null) {
                        obj.synopsis = null
                    } else {
                        val newValue = value.intern()
                        obj.synopsis = newValue
                    }
                }
                return true
            }
            "seasons" -> {
                run { obj.seasons = JacksonJsoner.readArray(json, node, SeasonExtraInfo::class.java) }
                return true
            }
            "has_reviews" -> {
                run { obj.has_reviews = JacksonJsoner.tryParseBoolean(json) }
                return true
            }
            "shields" -> {
                run { obj.shields = JacksonJsoner.readArray(json, node, ContentShield::class.java) }
                return true
            }
            else -> return false
        }
    }


    /**
     * Restores every property of obj from the parcel in one fixed sequence. Each call consumes the
     * next value, so this order is the parcel layout: inserting, dropping or swapping a line
     * shifts every later field, and whatever wrote the parcel has to use this same sequence.
     * Strings keep null through readString and are interned as in the JSON path. Ints and floats
     * are read raw, while booleans, arrays, enums and nested objects go through Serializer.
     */
    override fun read(obj: Content, parcel: Parcel) {
        // Inside run the unqualified names are obj's properties, so each line assigns straight
        // into obj.
        obj.run {
            tech_3d_available               = Serializer.readBoolean(parcel)
            tech_3d_available_all           = Serializer.readBoolean(parcel)
            additional_data                 = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
            // readString may return null, and the ?. keeps that null instead of calling intern on
            // it.
            badgeName                       = parcel.readString()?.intern()
            categories                      = Serializer.readIntArray(parcel)
            content_paid_types              = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
            // Numeric fields are read with readInt and readFloat directly, unlike the JSON path,
            // which goes through tryParseInteger and tryParseFloat.
            country                         = parcel.readInt()
            description                     = parcel.readString()?.intern()
            duration                        = parcel.readString()?.intern()
            duration_minutes                = parcel.readInt()
            tech_dv_available               = Serializer.readBoolean(parcel)
            tech_dv_available_all           = Serializer.readBoolean(parcel)
            episode_count                   = parcel.readInt()
            // Nested objects go through Serializer.read with their class, consuming however many
            // values that type occupies before the next line reads.
            extra_properties                = Serializer.read(parcel, ExtraProperties::class.java)
            fake                            = Serializer.readBoolean(parcel)
            tech_full_hd_available          = Serializer.readBoolean(parcel)
            tech_full_hd_available_all      = Serializer.readBoolean(parcel)
            genres                          = Serializer.readIntArray(parcel)
            tech_5_1_available              = Serializer.readBoolean(parcel)
            has_awards                      = Serializer.readBoolean(parcel)
            has_creators                    = Serializer.readBoolean(parcel)
            has_reviews                     = Serializer.readBoolean(parcel)
            tech_hd_available               = Serializer.readBoolean(parcel)
            tech_hd_available_all           = Serializer.readBoolean(parcel)
            tech_hdr_available              = Serializer.readBoolean(parcel)
            tech_hdr_available_all          = Serializer.readBoolean(parcel)
            tech_hdr_plus_available         = Serializer.readBoolean(parcel)
            tech_hdr_plus_available_all     = Serializer.readBoolean(parcel)
            hru                             = parcel.readString()?.intern()
            id                              = parcel.readInt()
            imdb_rating                     = parcel.readFloat()
            is_mobile_package_available     = Serializer.readBoolean(parcel)
            ivi_pseudo_release_date         = parcel.readString()?.intern()
            ivi_rating_10                   = parcel.readFloat()
            ivi_release_date                = parcel.readString()?.intern()
            ivi_release_info                = Serializer.read(parcel, ReleaseInfo::class.java)
            kind                            = parcel.readInt()
            kp_rating                       = parcel.readFloat()
            localizations                   = Serializer.readArray(parcel, DescriptorLocalization::class.java)
            poster_originals                = Serializer.readArray(parcel, Image::class.java)
            preorderable                    = Serializer.readBoolean(parcel)
            preview                         = Serializer.readArray(parcel, Image::class.java)
            promo_images                    = Serializer.readArray(parcel, PromoImage::class.java)
            properties                      = Serializer.readArray(parcel, Property::class.java)
            purchased_seasons_count         = parcel.readInt()
            rating                          = Serializer.read(parcel, Rating::class.java)
            replicas                        = Serializer.readIntArray(parcel)
            // restrict is read as the boxed Integer through Serializer.read, matching the boxed
            // type used by the JSON reader and clone.
            restrict                        = Serializer.read(parcel, Int::class.javaObjectType)
            seasons                         = Serializer.readArray(parcel, SeasonExtraInfo::class.java)
            share_link                      = parcel.readString()?.intern()
            shields                         = Serializer.readArray(parcel, ContentShield::class.java)
            subscription_names              = Serializer.readArray(parcel, SubscriptionName::class.java)
            subtitles                       = Serializer.readArray(parcel, Subtitle::class.java)
            synopsis                        = parcel.readString()?.intern()
            thumb_originals                 = Serializer.readArray(parcel, Image::class.java)
            title                           = parcel.readString()?.intern()
            tech_uhd_available              = Serializer.readBoolean(parcel)
            tech_uhd_available_all          = Serializer.readBoolean(parcel)
            unavailable_on_current_subsite  = Serializer.readBoolean(parcel)
            used_to_be_paid                 = Serializer.readBoolean(parcel)
            // year, a single Int, comes before years, an IntArray read by a different method, so
            // swapping the two lines would misread both of them.
            year                            = parcel.readInt()
            years                           = Serializer.readIntArray(parcel)
        }
    }


    /**
     * Builds a fresh Content through create and fills each property from source. Strings are
     * shared, because a String cannot be changed and sharing it cannot carry edits from one object
     * to the other. Primitive values are copied. IntArrays get new storage, so writing to the
     * copy's genres does not reach the source. Object arrays, enum arrays and nested objects are
     * handed to Copier together with their class.
     */
    override fun clone(source: Content): Content {
        val newInst = create()
        // Inside run the bare names read from source, and the newInst. prefix marks the copy being
        // filled.
        source.run{
            newInst.tech_3d_available               = tech_3d_available
            newInst.tech_3d_available_all           = tech_3d_available_all
            newInst.additional_data                 = Copier.cloneArray(additional_data, AdditionalDataInfo::class.java)
            newInst.badgeName                       = badgeName
            // copyOf gives a new IntArray of the same length, so [3, 7] becomes a separate [3, 7];
            // a null array stays null through ?.
            newInst.categories                      = categories?.copyOf()
            // The enum array goes through Copier like the model arrays rather than through copyOf.
            newInst.content_paid_types              = Copier.cloneArray(content_paid_types, ContentPaidType::class.java)
            newInst.country                         = country
            newInst.description                     = description
            newInst.duration                        = duration
            newInst.duration_minutes                = duration_minutes
            newInst.tech_dv_available               = tech_dv_available
            newInst.tech_dv_available_all           = tech_dv_available_all
            newInst.episode_count                   = episode_count
            // Nested objects go through Copier.cloneObject with their class. What it returns for a
            // null source is decided inside Copier.
            newInst.extra_properties                = Copier.cloneObject(extra_properties, ExtraProperties::class.java)
            newInst.fake                            = fake
            newInst.tech_full_hd_available          = tech_full_hd_available
            newInst.tech_full_hd_available_all      = tech_full_hd_available_all
            newInst.genres                          = genres?.copyOf()
            newInst.tech_5_1_available              = tech_5_1_available
            newInst.has_awards                      = has_awards
            newInst.has_creators                    = has_creators
            newInst.has_reviews                     = has_reviews
            newInst.tech_hd_available               = tech_hd_available
            newInst.tech_hd_available_all           = tech_hd_available_all
            newInst.tech_hdr_available              = tech_hdr_available
            newInst.tech_hdr_available_all          = tech_hdr_available_all
            newInst.tech_hdr_plus_available         = tech_hdr_plus_available
            newInst.tech_hdr_plus_available_all     = tech_hdr_plus_available_all
            newInst.hru                             = hru
            newInst.id                              = id
            newInst.imdb_rating                     = imdb_rating
            newInst.is_mobile_package_available     = is_mobile_package_available
            newInst.ivi_pseudo_release_date         = ivi_pseudo_release_date
            newInst.ivi_rating_10                   = ivi_rating_10
            newInst.ivi_release_date                = ivi_release_date
            newInst.ivi_release_info                = Copier.cloneObject(ivi_release_info, ReleaseInfo::class.java)
            newInst.kind                            = kind
            newInst.kp_rating                       = kp_rating
            newInst.localizations                   = Copier.cloneArray(localizations, DescriptorLocalization::class.java)
            newInst.poster_originals                = Copier.cloneArray(poster_originals, Image::class.java)
            newInst.preorderable                    = preorderable
            newInst.preview                         = Copier.cloneArray(preview, Image::class.java)
            newInst.promo_images                    = Copier.cloneArray(promo_images, PromoImage::class.java)
            newInst.properties                      = Copier.cloneArray(properties, Property::class.java)
            newInst.purchased_seasons_count         = purchased_seasons_count
            newInst.rating                          = Copier.cloneObject(rating, Rating::class.java)
            newInst.replicas                        = replicas?.copyOf()
            // restrict is passed as the boxed Integer class, the same type the JSON and parcel
            // readers use for it.
            newInst.restrict                        = Copier.cloneObject(restrict, Int::class.javaObjectType)
            newInst.seasons                         = Copier.cloneArray(seasons, SeasonExtraInfo::class.java)
            newInst.share_link                      = share_link
            newInst.shields                         = Copier.cloneArray(shields, ContentShield::class.java)
            newInst.subscription_names              = Copier.cloneArray(subscription_names, SubscriptionName::class.java)
            newInst.subtitles                       = Copier.cloneArray(subtitles, Subtitle::class.java)
            newInst.synopsis                        = synopsis
            newInst.thumb_originals                 = Copier.cloneArray(thumb_originals, Image::class.java)
            newInst.title                           = title
            newInst.tech_uhd_available              = tech_uhd_available
            newInst.tech_uhd_available_all          = tech_uhd_available_all
            newInst.unavailable_on_current_subsite  = unavailable_on_current_subsite
            // used_to_be_paid is copied from the source like the other booleans
            newInst.used_to_be_paid                 = used_to_be_paid
            newInst.year                            = year
            // years gets its own storage just as categories, genres and replicas do, and a null
            // stays null.
            newInst.years                           = years?.copyOf()
        }
        // The copy never shares an IntArray with source; all other references follow from the
        // assignments above.
        return newInst
    }

    /**
     * Combines the same properties equals compares, in the same order, using the common
     * multiply-by-31 scheme, so any two objects that equals accepts hash alike. Booleans add 1231
     * or 1237, the values Boolean.hashCode uses. Nullable strings and nested objects add 0 when
     * null, and arrays use contentHashCode, so element values count rather than array identity.
     * Int overflow wraps around silently, which only spreads the hash.
     */
    override fun hashCode(obj: Content): Int {
        var result = 0
        obj.run{
    			// The seed that counts is 1, set here inside run; the 0 above is only the initial
    			// value of the declaration.
    			result = 1
    			// Worked start: from 1, a true tech_3d_available gives 31*1+1231 = 1262, and a
    			// false tech_3d_available_all then gives 31*1262+1237 = 40359.
    			result = 31 * result + (if(tech_3d_available) 1231 else 1237)
    			result = 31 * result + (if(tech_3d_available_all) 1231 else 1237)
    			// contentHashCode hashes the elements in order, so two distinct arrays with equal
    			// elements hash alike, matching Arrays.equals in equals; a null array adds 0.
    			result = 31 * result + additional_data.contentHashCode()
    			result = 31 * result + (badgeName?.hashCode() ?: 0)
    			result = 31 * result + categories.contentHashCode()
    			result = 31 * result + content_paid_types.contentHashCode()
                result = 31 * result + country
    			result = 31 * result + (description?.hashCode() ?: 0)
    			result = 31 * result + (duration?.hashCode() ?: 0)
                result = 31 * result + duration_minutes
    			result = 31 * result + (if(tech_dv_available) 1231 else 1237)
    			result = 31 * result + (if(tech_dv_available_all) 1231 else 1237)
                result = 31 * result + episode_count
    			// Nested objects add their own hashCode, and equals uses their own equals through
    			// Objects.equals, so these two stay consistent only as far as the nested types
    			// keep theirs consistent.
    			result = 31 * result + (extra_properties?.hashCode() ?: 0)
    			result = 31 * result + (if(fake) 1231 else 1237)
    			result = 31 * result + (if(tech_full_hd_available) 1231 else 1237)
    			result = 31 * result + (if(tech_full_hd_available_all) 1231 else 1237)
    			result = 31 * result + genres.contentHashCode()
    			result = 31 * result + (if(tech_5_1_available) 1231 else 1237)
    			result = 31 * result + (if(has_awards) 1231 else 1237)
    			result = 31 * result + (if(has_creators) 1231 else 1237)
    			result = 31 * result + (if(has_reviews) 1231 else 1237)
    			result = 31 * result + (if(tech_hd_available) 1231 else 1237)
    			result = 31 * result + (if(tech_hd_available_all) 1231 else 1237)
    			result = 31 * result + (if(tech_hdr_available) 1231 else 1237)
    			result = 31 * result + (if(tech_hdr_available_all) 1231 else 1237)
    			result = 31 * result + (if(tech_hdr_plus_available) 1231 else 1237)
    			result = 31 * result + (if(tech_hdr_plus_available_all) 1231 else 1237)
    			result = 31 * result + (hru?.hashCode() ?: 0)
                result = 31 * result + id
                // A float adds only its integer part, truncated toward zero, so 7.9 and 7.1 both
                // add 7. Equal floats truncate alike, so the hash still agrees with equals; such
                // values only collide more often.
                result = 31 * result + imdb_rating.toInt()
    			result = 31 * result + (if(is_mobile_package_available) 1231 else 1237)
    			result = 31 * result + (ivi_pseudo_release_date?.hashCode() ?: 0)
                // Same truncation as imdb_rating; for example 8.4 adds 8.
                result = 31 * result + ivi_rating_10.toInt()
    			result = 31 * result + (ivi_release_date?.hashCode() ?: 0)
    			result = 31 * result + (ivi_release_info?.hashCode() ?: 0)
                result = 31 * result + kind
                result = 31 * result + kp_rating.toInt()
    			result = 31 * result + localizations.contentHashCode()
    			result = 31 * result + poster_originals.contentHashCode()
    			result = 31 * result + (if(preorderable) 1231 else 1237)
    			result = 31 * result + preview.contentHashCode()
    			result = 31 * result + promo_images.contentHashCode()
    			result = 31 * result + properties.contentHashCode()
                result = 31 * result + purchased_seasons_count
    			result = 31 * result + (rating?.hashCode() ?: 0)
    			result = 31 * result + replicas.contentHashCode()
    			// restrict is the boxed Integer, so a null contributes 0 and any other value adds
    			// its int value.
    			result = 31 * result + (restrict?.hashCode() ?: 0)
    			result = 31 * result + seasons.contentHashCode()
    			result = 31 * result + (share_link?.hashCode() ?: 0)
    			result = 31 * result + shields.contentHashCode()
    			result = 31 * result + subscription_names.contentHashCode()
    			result = 31 * result + subtitles.contentHashCode()
    			result = 31 * result + (synopsis?.hashCode() ?: 0)
    			result = 31 * result + thumb_originals.contentHashCode()
    			result = 31 * result + (title?.hashCode() ?: 0)
    			result = 31 * result + (if(tech_uhd_available) 1231 else 1237)
    			result = 31 * result + (if(tech_uhd_available_all) 1231 else 1237)
    			result = 31 * result + (if(unavailable_on_current_subsite) 1231 else 1237)
    			// used_to_be_paid follows the same 1231/1237 rule as every other boolean.
    			result = 31 * result + (if(used_to_be_paid) 1231 else 1237)
                result = 31 * result + year
    			result = 31 * result + years.contentHashCode()
        }
        // result holds the fold of all the properties, from tech_3d_available through years.
        return result
    }

    /**
     * Compares two Content objects property by property, in the order hashCode uses. Returns false
     * at the first difference and true only after every check passes. Scalars use !=, nullable
     * strings and nested objects use Objects.equals, which treats two nulls as equal, and arrays
     * use Arrays.equals, which compares length and then each element in order and also treats two
     * null arrays as equal.
     */
    override fun equals(obj1: Content, obj2: Content): Boolean {
        // The when has no subject, so its conditions are tried top to bottom, and the else branch
        // is reached only when none of them reported a difference.
        when {
            (obj1.tech_3d_available                 != obj2.tech_3d_available               )   -> return false
            (obj1.tech_3d_available_all             != obj2.tech_3d_available_all           )   -> return false
            (!Arrays.equals(obj1.additional_data                , obj2.additional_data)        )-> return false
            (!Objects.equals(obj1.badgeName                     ,obj2.badgeName)                )   -> return false
            (!Arrays.equals(obj1.categories                 , obj2.categories)             )-> return false
            (!Arrays.equals(obj1.content_paid_types         , obj2.content_paid_types)     )-> return false
            (obj1.country                           != obj2.country                         )   -> return false
            (!Objects.equals(obj1.description                   ,obj2.description)              )   -> return false
            (!Objects.equals(obj1.duration                      ,obj2.duration)                 )   -> return false
            (obj1.duration_minutes                  != obj2.duration_minutes                )   -> return false
            (obj1.tech_dv_available                 != obj2.tech_dv_available               )   -> return false
            (obj1.tech_dv_available_all             != obj2.tech_dv_available_all           )   -> return false
            (obj1.episode_count                     != obj2.episode_count                   )   -> return false
            (!Objects.equals(obj1.extra_properties              ,obj2.extra_properties)         )   -> return false
            (obj1.fake                              != obj2.fake                            )   -> return false
            (obj1.tech_full_hd_available            != obj2.tech_full_hd_available          )   -> return false
            (obj1.tech_full_hd_available_all        != obj2.tech_full_hd_available_all      )   -> return false
            (!Arrays.equals(obj1.genres                     , obj2.genres)                 )-> return false
            (obj1.tech_5_1_available                != obj2.tech_5_1_available              )   -> return false
            (obj1.has_awards                        != obj2.has_awards                      )   -> return false
            (obj1.has_creators                      != obj2.has_creators                    )   -> return false
            (obj1.has_reviews                       != obj2.has_reviews                     )   -> return false
            (obj1.tech_hd_available                 != obj2.tech_hd_available               )   -> return false
            (obj1.tech_hd_available_all             != obj2.tech_hd_available_all           )   -> return false
            (obj1.tech_hdr_available                != obj2.tech_hdr_available              )   -> return false
            (obj1.tech_hdr_available_all            != obj2.tech_hdr_available_all          )   -> return false
            (obj1.tech_hdr_plus_available           != obj2.tech_hdr_plus_available         )   -> return false
            (obj1.tech_hdr_plus_available_all       != obj2.tech_hdr_plus_available_all     )   -> return false
            (!Objects.equals(obj1.hru                           ,obj2.hru)                      )   -> return false
            (obj1.id                                != obj2.id                              )   -> return false
            (obj1.imdb_rating                       != obj2.imdb_rating                     )   -> return false
            (obj1.is_mobile_package_available       != obj2.is_mobile_package_available     )   -> return false
            (!Objects.equals(obj1.ivi_pseudo_release_date       , obj2.ivi_pseudo_release_date)  )    -> return false
            (obj1.ivi_rating_10                     != obj2.ivi_rating_10                   )   -> return false
            (!Objects.equals(obj1.ivi_release_date              ,obj2.ivi_release_date)         )   -> return false
            (!Objects.equals(obj1.ivi_release_info              ,obj2.ivi_release_info)         )   -> return false
            (obj1.kind                              != obj2.kind                            )   -> return false
            (obj1.kp_rating                         != obj2.kp_rating                       )   -> return false
            (!Arrays.equals(obj1.localizations              , obj2.localizations)           )-> return false
            (!Arrays.equals(obj1.poster_originals           , obj2.poster_originals)        )-> return false
            (obj1.preorderable                      != obj2.preorderable                    )   -> return false
            (!Arrays.equals(obj1.preview                    , obj2.preview)                )-> return false
            (!Arrays.equals(obj1.promo_images               , obj2.promo_images)           )-> return false
            (!Arrays.equals(obj1.properties                 , obj2.properties)             )-> return false
            (obj1.purchased_seasons_count           != obj2.purchased_seasons_count         )   -> return false
            (!Objects.equals(obj1.rating                        ,obj2.rating)                   )   -> return false
            (!Arrays.equals(obj1.replicas                   , obj2.replicas)               )-> return false
            (!Objects.equals(obj1.restrict                      ,obj2.restrict)                 )   -> return false
            (!Arrays.equals(obj1.seasons                    , obj2.seasons)                )-> return false
            (!Objects.equals(obj1.share_link                    ,obj2.share_link)               )   -> return false
            (!Arrays.equals(obj1.shields                    , obj2.shields)                )-> return false
            (!Arrays.equals(obj1.subscription_names         , obj2.subscription_names)     )-> return false
            (!Arrays.equals(obj1.subtitles                  , obj2.subtitles)              )-> return false
            (!Objects.equals(obj1.synopsis                      ,obj2.synopsis)                 )   -> return false
            (!Arrays.equals(obj1.thumb_originals            , obj2.thumb_originals)        )-> return false
            (!Objects.equals(obj1.title                         ,obj2.title)                    )   -> return false
            (obj1.tech_uhd_available                != obj2.tech_uhd_available              )   -> return false
            (obj1.tech_uhd_available_all            != obj2.tech_uhd_available_all          )   -> return false
            (obj1.unavailable_on_current_subsite    != obj2.unavailable_on_current_subsite  )   -> return false
            (obj1.used_to_be_paid                   != obj2.used_to_be_paid                 )   -> return false
            (obj1.year                              != obj2.year                            )   -> return false
            (!Arrays.equals(obj1.years                      , obj2.years)                  )-> return false
            else                                                    -> { return true }
        }
    }

    /**
     * Renders obj as one line inside braces. It starts with a fixed _class_ entry naming the model
     * class, followed by name=value pairs. Arrays go through Arrays.toString, so [1, 2] prints as
     * "[1, 2]" and a null array as "null". Nullable strings and nested objects go through
     * Objects.toString, which also prints "null". Booleans, ints and floats are interpolated
     * directly.
     */
    override fun toString(obj: Content): String {
        // run is inline, so the return at the end of this block leaves toString itself with the
        // built string.
        obj.run{

            // The __ prefix keeps these locals from shadowing obj's properties of the same names
            // inside run.
            val __tech_3d_available              	= tech_3d_available
            val __tech_3d_available_all          	= tech_3d_available_all
            // Arrays.toString calls each element's toString, so nested models print in whatever
            // form their own toString gives.
            val __additional_data                	= Arrays.toString(additional_data)
            // Objects.toString turns a null badgeName into the text "null" instead of throwing.
            val __badgeName                      	= Objects.toString(badgeName)
            val __categories                     	= Arrays.toString(categories)
            val __content_paid_types             	= Arrays.toString(content_paid_types)
            val __country                        	= country
            val __description                    	= Objects.toString(description)
            val __duration                       	= Objects.toString(duration)
            val __duration_minutes               	= duration_minutes
            val __tech_dv_available              	= tech_dv_available
            val __tech_dv_available_all          	= tech_dv_available_all
            val __episode_count                  	= episode_count
            val __extra_properties               	= Objects.toString(extra_properties)
            val __fake                           	= fake
            val __tech_full_hd_available         	= tech_full_hd_available
            val __tech_full_hd_available_all     	= tech_full_hd_available_all
            val __genres                         	= Arrays.toString(genres)
            val __tech_5_1_available             	= tech_5_1_available
            val __has_awards                     	= has_awards
            val __has_creators                   	= has_creators
            val __has_reviews                    	= has_reviews
            val __tech_hd_available              	= tech_hd_available
            val __tech_hd_available_all          	= tech_hd_available_all
            val __tech_hdr_available             	= tech_hdr_available
            val __tech_hdr_available_all         	= tech_hdr_available_all
            val __tech_hdr_plus_available        	= tech_hdr_plus_available
            val __tech_hdr_plus_available_all    	= tech_hdr_plus_available_all
            val __hru                            	= Objects.toString(hru)
            val __id                             	= id
            // Floats print in full through interpolation, for example 7.5 as "7.5", unlike
            // hashCode, which keeps only 7.
            val __imdb_rating                    	= imdb_rating
            val __is_mobile_package_available    	= is_mobile_package_available
            val __ivi_pseudo_release_date        	= Objects.toString(ivi_pseudo_release_date)
            val __ivi_rating_10                  	= ivi_rating_10
            val __ivi_release_date               	= Objects.toString(ivi_release_date)
            val __ivi_release_info               	= Objects.toString(ivi_release_info)
            val __kind                           	= kind
            val __kp_rating                      	= kp_rating
            val __localizations                  	= Arrays.toString(localizations)
            val __poster_originals               	= Arrays.toString(poster_originals)
            val __preorderable                   	= preorderable
            val __preview                        	= Arrays.toString(preview)
            val __promo_images                   	= Arrays.toString(promo_images)
            val __properties                     	= Arrays.toString(properties)
            val __purchased_seasons_count        	= purchased_seasons_count
            val __rating                         	= Objects.toString(rating)
            val __replicas                       	= Arrays.toString(replicas)
            val __restrict                       	= Objects.toString(restrict)
            val __seasons                        	= Arrays.toString(seasons)
            val __share_link                     	= Objects.toString(share_link)
            val __shields                        	= Arrays.toString(shields)
            val __subscription_names             	= Arrays.toString(subscription_names)
            val __subtitles                      	= Arrays.toString(subtitles)
            val __synopsis                       	= Objects.toString(synopsis)
            val __thumb_originals                	= Arrays.toString(thumb_originals)
            val __title                          	= Objects.toString(title)
            val __tech_uhd_available             	= tech_uhd_available
            val __tech_uhd_available_all         	= tech_uhd_available_all
            val __unavailable_on_current_subsite 	= unavailable_on_current_subsite
            val __year                           	= year
            // years is the last local; the string below closes with years and then the closing
            // brace.
            val __years                          	= Arrays.toString(years)
            // The _class_ entry comes first, then the fields in the same order as in equals and
            // hashCode. used_to_be_paid is read from obj like the other fields.
            return  "{ _class_=ru.valvonex.models.content.Content"+
                    ", tech_3d_available=$__tech_3d_available"+
                    ", tech_3d_available_all=$__tech_3d_available_all"+
                    ", additional_data=$__additional_data"+
                    ", badgeName=$__badgeName"+
                    ", categories=$__categories"+
                    ", content_paid_types=$__content_paid_types"+
                    ", country=$__country"+
                    ", description=$__description"+
                    ", duration=$__duration"+
                    ", duration_minutes=$__duration_minutes"+
                    ", tech_dv_available=$__tech_dv_available"+
                    ", tech_dv_available_all=$__tech_dv_available_all"+
                    ", episode_count=$__episode_count"+
                    ", extra_properties=$__extra_properties"+
                    ", fake=$__fake"+
                    ", tech_full_hd_available=$__tech_full_hd_available"+
                    ", tech_full_hd_available_all=$__tech_full_hd_available_all"+
                    ", genres=$__genres"+
                    ", tech_5_1_available=$__tech_5_1_available"+
                    ", has_awards=$__has_awards"+
                    ", has_creators=$__has_creators"+
                    ", has_reviews=$__has_reviews"+
                    ", tech_hd_available=$__tech_hd_available"+
                    ", tech_hd_available_all=$__tech_hd_available_all"+
                    ", tech_hdr_available=$__tech_hdr_available"+
                    ", tech_hdr_available_all=$__tech_hdr_available_all"+
                    ", tech_hdr_plus_available=$__tech_hdr_plus_available"+
                    ", tech_hdr_plus_available_all=$__tech_hdr_plus_available_all"+
                    ", hru=$__hru"+
                    ", id=$__id"+
                    ", imdb_rating=$__imdb_rating"+
                    ", is_mobile_package_available=$__is_mobile_package_available"+
                    ", ivi_pseudo_release_date=$__ivi_pseudo_release_date"+
                    ", ivi_rating_10=$__ivi_rating_10"+
                    ", ivi_release_date=$__ivi_release_date"+
                    ", ivi_release_info=$__ivi_release_info"+
                    ", kind=$__kind"+
                    ", kp_rating=$__kp_rating"+
                    ", localizations=$__localizations"+
                    ", poster_originals=$__poster_originals"+
                    ", preorderable=$__preorderable"+
                    ", preview=$__preview"+
                    ", promo_images=$__promo_images"+
                    ", properties=$__properties"+
                    ", purchased_seasons_count=$__purchased_seasons_count"+
                    ", rating=$__rating"+
                    ", replicas=$__replicas"+
                    ", restrict=$__restrict"+
                    ", seasons=$__seasons"+
                    ", share_link=$__share_link"+
                    ", shields=$__shields"+
                    ", subscription_names=$__subscription_names"+
                    ", subtitles=$__subtitles"+
                    ", synopsis=$__synopsis"+
                    ", thumb_originals=$__thumb_originals"+
                    ", title=$__title"+
                    ", tech_uhd_available=$__tech_uhd_available"+
                    ", tech_uhd_available_all=$__tech_uhd_available_all"+
                    ", unavailable_on_current_subsite=$__unavailable_on_current_subsite"+
                    ", used_to_be_paid=$used_to_be_paid"+
                    ", year=$__year"+
                    ", years=$__years"+
                    " }"
        }
    }

}
