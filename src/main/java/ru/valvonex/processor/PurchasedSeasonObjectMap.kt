/*
 * Maps PurchasedSeason objects to and from two encodings and gives them value semantics. JSON is
 * read one key at a time: a caller passes each key to read(fieldName, ...), which decodes the
 * value at the parser's current position into the matching property and reports whether the key
 * was recognised. The parcel path reads every property in one fixed sequence, and that sequence is
 * the binary layout. clone, hashCode, equals and toString walk the same property list in the same
 * order. A new property has to be added to each of them, and to the parcel sequence, to keep them
 * in step.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.Objects
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.Property
import ru.valvonex.models.billing.ProductOptions
import ru.valvonex.models.billing.subscription.SubscriptionName
import ru.valvonex.models.content.AdditionalDataInfo
import ru.valvonex.models.content.CompilationContent
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.PurchasedSeason
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Subtitle
import ru.valvonex.models.promo.PromoImage

/**
 * Holds no state of its own, so one instance can serve any number of objects. All data lives in
 * the PurchasedSeason passed to each call, and every method here reads or writes that object's
 * public properties directly.
 */
class PurchasedSeasonObjectMap : ObjectMap<PurchasedSeason> {
    /**
     * Returns a fresh PurchasedSeason with whatever defaults its constructor sets. clone builds
     * its copy on this, so clone starts from the same defaults before it overwrites every mapped
     * property.
     */
    override fun create() = PurchasedSeason()

    /**
     * Every slot of the returned array starts as null. Callers have to fill each slot before they
     * read it back as a PurchasedSeason.
     */
    override fun createArray(size: Int) = arrayOfNulls<PurchasedSeason>(size)

    /**
     * Decodes a single JSON field into obj. It returns true when fieldName is one of the keys
     * below, and false otherwise, so an unknown key leaves obj untouched. The parser is expected
     * to be positioned on the field's value. Structured values are handed on together with node to
     * the JacksonJsoner helpers, and IOException from the parser propagates to the caller.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, obj: PurchasedSeason, json: JsonParser, node: JsonNode?): Boolean {
        // Matching is exact and case-sensitive. Several JSON keys map to properties with other
        // names: "thumbs" fills thumb_originals, "posters" fills poster_originals, "drm_only"
        // fills drmOnly, "badge_name" fills badgeName and "has_5_1" fills tech_5_1_available. The
        // hdr10, dv, uhd, hd, fullhd and 3d keys fill tech_-prefixed properties. Searching for a
        // JSON key by its property name will miss these.
        when (fieldName) {
            "compilation" -> {
                // Nested objects are delegated to JacksonJsoner.readObject with the target class.
                // That helper therefore decides how a JSON null or a mismatched shape turns into
                // the property value.
                obj.compilation = JacksonJsoner.readObject(json, node, CompilationContent::class.java)
                return true
            }
            "hdr10_available_all" -> {
                // Both "hdr10_available_all" here and "hdr10_available" further down exist. They
                // fill two separate properties, tech_hdr_available_all and tech_hdr_available, and
                // must not be merged.
                obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "duration" -> {
                // Jackson's valueAsString yields null for a JSON null and for non-scalar tokens,
                // so the safe call leaves duration null in those cases. Otherwise intern() swaps
                // in the canonical String instance, so repeated values across many decoded seasons
                // share one object.
                obj.duration = json.valueAsString?.intern()
                return true
            }
            "share_link" -> {
                obj.share_link = json.valueAsString?.intern()
                return true
            }
            "description" -> {
                obj.description = json.valueAsString?.intern()
                return true
            }
            "hdr10plus_available" -> {
                obj.tech_hdr_plus_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "fullhd_available" -> {
                obj.tech_full_hd_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "extra_properties" -> {
                obj.extra_properties = JacksonJsoner.readObject(json, node, ExtraProperties::class.java)
                return true
            }
            "ivi_release_date" -> {
                obj.ivi_release_date = json.valueAsString?.intern()
                return true
            }
            "ivi_release_info" -> {
                obj.ivi_release_info = JacksonJsoner.readObject(json, node, ReleaseInfo::class.java)
                return true
            }
            "episode_count" -> {
                // Integer and boolean fields go through the tryParse helpers rather than reading
                // the token directly. The conversion of odd tokens (quoted numbers, nulls) is
                // therefore defined in JacksonJsoner, not here.
                obj.episode_count = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "subscription_names" -> {
                // Arrays of model objects are read with JacksonJsoner.readArray and the element
                // class. The same call shape is used for every object array in this method.
                obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
                return true
            }
            "productOptions" -> {
                obj.productOptions = JacksonJsoner.readObject(json, node, ProductOptions::class.java)
                return true
            }
            "genres" -> {
                // genres, replicas, years and categories are read with readIntArray. They are
                // integer arrays, and clone copies them with a plain clone() call rather than
                // through Copier.
                obj.genres = JacksonJsoner.readIntArray(json)
                return true
            }
            "has_creators" -> {
                obj.has_creators = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "hd_available" -> {
                obj.tech_hd_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "uhd_available" -> {
                obj.tech_uhd_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "rating" -> {
                obj.rating = JacksonJsoner.readObject(json, node, Rating::class.java)
                return true
            }
            "properties" -> {
                obj.properties = JacksonJsoner.readArray(json, node, Property::class.java)
                return true
            }
            "dv_available_all" -> {
                obj.tech_dv_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "season" -> {
                obj.season = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "thumbs" -> {
                // The JSON key is "thumbs" but the property is thumb_originals. Renaming either
                // side breaks this mapping silently, because an unrecognised key only makes this
                // method return false.
                obj.thumb_originals = JacksonJsoner.readArray(json, node, Image::class.java)
                return true
            }
            "unavailable_on_current_subsite" -> {
                obj.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "hdr10_available" -> {
                obj.tech_hdr_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "kp_rating" -> {
                // kp_rating, imdb_rating and ivi_rating_10 are floats. hashCode truncates them to
                // Int, while equals compares the exact values.
                obj.kp_rating = JacksonJsoner.tryParseFloat(json)
                return true
            }
            "ivi_pseudo_release_date" -> {
                obj.ivi_pseudo_release_date = json.valueAsString?.intern()
                return true
            }
            "uhd_available_all" -> {
                obj.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "drm_only" -> {
                obj.drmOnly = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "replicas" -> {
                obj.replicas = JacksonJsoner.readIntArray(json)
                return true
            }
            "posters" -> {
                // "posters" and "preview" both decode into Image arrays, but into separate
                // properties. A payload with only one of them leaves the other as it was.
                obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java)
                return true
            }
            "allow_download" -> {
                obj.allow_download = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "restrict" -> {
                // Int::class.javaObjectType is java.lang.Integer. restrict is therefore read as a
                // boxed value and can hold null, unlike the primitive Int fields such as season or
                // id.
                obj.restrict = JacksonJsoner.readObject(json, node, Int::class.javaObjectType)
                return true
            }
            "preview" -> {
                obj.preview = JacksonJsoner.readArray(json, node, Image::class.java)
                return true
            }
            "hdr10plus_available_all" -> {
                obj.tech_hdr_plus_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "is_mobile_package_available" -> {
                obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "content_paid_types" -> {
                // Enum arrays use their own helper, readEnumArray, which receives the enum class.
                // How unknown constants are handled is decided there.
                obj.content_paid_types = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java)
                return true
            }
            "preorderable" -> {
                obj.preorderable = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "additional_data" -> {
                obj.additional_data = JacksonJsoner.readArray(json, node, AdditionalDataInfo::class.java)
                return true
            }
            "purchased_seasons_count" -> {
                obj.purchased_seasons_count = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "hd_available_all" -> {
                obj.tech_hd_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "id" -> {
                // The JSON "id" lands in a primitive Int property, unlike "restrict".
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "hru" -> {
                obj.hru = json.valueAsString?.intern()
                return true
            }
            "fake" -> {
                obj.fake = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "kind" -> {
                obj.kind = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "year" -> {
                obj.year = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                return true
            }
            "years" -> {
                obj.years = JacksonJsoner.readIntArray(json)
                return true
            }
            "replicasProductOptions" -> {
                obj.replicasProductOptions = JacksonJsoner.readArray(json, node, ProductOptions::class.java)
                return true
            }
            "promo_images" -> {
                obj.promo_images = JacksonJsoner.readArray(json, node, PromoImage::class.java)
                return true
            }
            "duration_minutes" -> {
                obj.duration_minutes = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "dv_available" -> {
                obj.tech_dv_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "subtitles" -> {
                obj.subtitles = JacksonJsoner.readArray(json, node, Subtitle::class.java)
                return true
            }
            "localizations" -> {
                obj.localizations = JacksonJsoner.readArray(json, node, DescriptorLocalization::class.java)
                return true
            }
            "has_5_1" -> {
                // The key "has_5_1" fills tech_5_1_available, not a has_-prefixed property like
                // has_awards or has_reviews.
                obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "ivi_rating_10" -> {
                obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json)
                return true
            }
            "3d_available" -> {
                // Keys that begin with a digit, such as "3d_available", are matched as plain
                // strings. The properties they fill carry a tech_ prefix because a Kotlin
                // identifier cannot start with a digit.
                obj.tech_3d_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "imdb_rating" -> {
                obj.imdb_rating = JacksonJsoner.tryParseFloat(json)
                return true
            }
            "country" -> {
                obj.country = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "fullhd_available_all" -> {
                obj.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "badge_name" -> {
                obj.badgeName = json.valueAsString?.intern()
                return true
            }
            "3d_available_all" -> {
                obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "categories" -> {
                obj.categories = JacksonJsoner.readIntArray(json)
                return true
            }
            "used_to_be_paid" -> {
                obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "has_awards" -> {
                obj.has_awards = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "synopsis" -> {
                obj.synopsis = json.valueAsString?.intern()
                return true
            }
            "seasons" -> {
                obj.seasons = JacksonJsoner.readArray(json, node, SeasonExtraInfo::class.java)
                return true
            }
            "has_reviews" -> {
                obj.has_reviews = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "shields" -> {
                obj.shields = JacksonJsoner.readArray(json, node, ContentShield::class.java)
                return true
            }
            else -> return false
        }
    }

    /**
     * Restores every mapped property from the parcel in one pass. Values are consumed strictly in
     * sequence, so the order of these lines is the wire layout. Moving, adding or removing a
     * single line shifts every later field onto the wrong bytes and corrupts the rest of the
     * object without any error at that point. Two parcels written with different sequences cannot
     * be read by the same code.
     */
    override fun read(obj: PurchasedSeason, parcel: Parcel) {
        // Booleans go through Serializer.readBoolean, not a raw parcel call. Their encoding is
        // fixed by that helper and has to match whatever wrote the parcel.
        obj.tech_3d_available = Serializer.readBoolean(parcel)
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        // parcel.readString() may yield null, and the safe call keeps it null. Non-null strings
        // are interned, just as on the JSON path.
        obj.badgeName = parcel.readString()?.intern()
        obj.categories = Serializer.readIntArray(parcel)
        obj.compilation = Serializer.read(parcel, CompilationContent::class.java)
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // Primitive Int fields are read with parcel.readInt() directly. Only the nullable boxed
        // restrict goes through Serializer.read.
        obj.country = parcel.readInt()
        obj.description = parcel.readString()?.intern()
        obj.drmOnly = Serializer.readBoolean(parcel)
        obj.duration = parcel.readString()?.intern()
        obj.duration_minutes = parcel.readInt()
        obj.tech_dv_available = Serializer.readBoolean(parcel)
        obj.tech_dv_available_all = Serializer.readBoolean(parcel)
        obj.episode_count = parcel.readInt()
        // Nested objects use Serializer.read with the target class. Object arrays use
        // Serializer.readArray in the same way, so each nested model type is decoded by its own
        // registered mapping.
        obj.extra_properties = Serializer.read(parcel, ExtraProperties::class.java)
        obj.fake = Serializer.readBoolean(parcel)
        obj.tech_full_hd_available = Serializer.readBoolean(parcel)
        obj.tech_full_hd_available_all = Serializer.readBoolean(parcel)
        obj.genres = Serializer.readIntArray(parcel)
        obj.tech_5_1_available = Serializer.readBoolean(parcel)
        obj.has_awards = Serializer.readBoolean(parcel)
        obj.has_creators = Serializer.readBoolean(parcel)
        obj.has_reviews = Serializer.readBoolean(parcel)
        obj.tech_hd_available = Serializer.readBoolean(parcel)
        obj.tech_hd_available_all = Serializer.readBoolean(parcel)
        obj.tech_hdr_available = Serializer.readBoolean(parcel)
        obj.tech_hdr_available_all = Serializer.readBoolean(parcel)
        obj.tech_hdr_plus_available = Serializer.readBoolean(parcel)
        obj.tech_hdr_plus_available_all = Serializer.readBoolean(parcel)
        obj.hru = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        // Float ratings are read raw with readFloat. The value restored here is the exact one that
        // equals compares.
        obj.imdb_rating = parcel.readFloat()
        obj.is_mobile_package_available = Serializer.readBoolean(parcel)
        obj.ivi_pseudo_release_date = parcel.readString()?.intern()
        obj.ivi_rating_10 = parcel.readFloat()
        obj.ivi_release_date = parcel.readString()?.intern()
        obj.ivi_release_info = Serializer.read(parcel, ReleaseInfo::class.java)
        obj.kind = parcel.readInt()
        obj.kp_rating = parcel.readFloat()
        obj.localizations = Serializer.readArray(parcel, DescriptorLocalization::class.java)
        obj.poster_originals = Serializer.readArray(parcel, Image::class.java)
        obj.preorderable = Serializer.readBoolean(parcel)
        obj.preview = Serializer.readArray(parcel, Image::class.java)
        obj.productOptions = Serializer.read(parcel, ProductOptions::class.java)
        obj.promo_images = Serializer.readArray(parcel, PromoImage::class.java)
        obj.properties = Serializer.readArray(parcel, Property::class.java)
        obj.purchased_seasons_count = parcel.readInt()
        obj.rating = Serializer.read(parcel, Rating::class.java)
        obj.replicas = Serializer.readIntArray(parcel)
        obj.replicasProductOptions = Serializer.readArray(parcel, ProductOptions::class.java)
        // restrict is read as java.lang.Integer through Serializer.read, matching the boxed type
        // used by the JSON path and by clone.
        obj.restrict = Serializer.read(parcel, Int::class.javaObjectType)
        obj.season = parcel.readInt()
        obj.seasons = Serializer.readArray(parcel, SeasonExtraInfo::class.java)
        obj.share_link = parcel.readString()?.intern()
        obj.shields = Serializer.readArray(parcel, ContentShield::class.java)
        obj.subscription_names = Serializer.readArray(parcel, SubscriptionName::class.java)
        obj.subtitles = Serializer.readArray(parcel, Subtitle::class.java)
        obj.synopsis = parcel.readString()?.intern()
        obj.thumb_originals = Serializer.readArray(parcel, Image::class.java)
        obj.title = parcel.readString()?.intern()
        obj.tech_uhd_available = Serializer.readBoolean(parcel)
        obj.tech_uhd_available_all = Serializer.readBoolean(parcel)
        obj.unavailable_on_current_subsite = Serializer.readBoolean(parcel)
        obj.used_to_be_paid = Serializer.readBoolean(parcel)
        obj.year = parcel.readInt()
        // years is the last field consumed. Whatever follows in the parcel belongs to the caller,
        // so nothing may be appended after this line unless the writer appends it too.
        obj.years = Serializer.readIntArray(parcel)
    }

    /**
     * Builds a new PurchasedSeason and fills it field by field. Primitives are copied by value.
     * Strings share the same immutable instance. Primitive arrays get fresh copies through
     * clone(). Nested objects and object arrays are passed to Copier with their class, so how deep
     * those copies go is decided in Copier.
     */
    override fun clone(source: PurchasedSeason): PurchasedSeason {
        // Starting from create() gives clone the same defaults as a freshly decoded object. Any
        // property not assigned below keeps that default rather than the source's value.
        val obj = create()
        obj.tech_3d_available = source.tech_3d_available
        obj.tech_3d_available_all = source.tech_3d_available_all
        // Object arrays go through Copier.cloneArray with the element class, not Array.clone(). A
        // plain clone() would copy only the array and leave both objects sharing the same element
        // instances.
        obj.additional_data = Copier.cloneArray(source.additional_data, AdditionalDataInfo::class.java)
        obj.allow_download = source.allow_download
        // Strings are immutable, so sharing the reference gives the copy its own value in effect.
        obj.badgeName = source.badgeName
        // The safe call keeps a null categories null. Otherwise clone() on a primitive array
        // copies every element, so later edits to either array do not reach the other.
        obj.categories = source.categories?.clone()
        // Single nested objects are copied through Copier.cloneObject. The call is made even when
        // source.compilation is null, so Copier decides what a null source yields.
        obj.compilation = Copier.cloneObject(source.compilation, CompilationContent::class.java)
        obj.content_paid_types = Copier.cloneArray(source.content_paid_types, ContentPaidType::class.java)
        obj.country = source.country
        obj.description = source.description
        obj.drmOnly = source.drmOnly
        obj.duration = source.duration
        obj.duration_minutes = source.duration_minutes
        obj.tech_dv_available = source.tech_dv_available
        obj.tech_dv_available_all = source.tech_dv_available_all
        obj.episode_count = source.episode_count
        obj.extra_properties = Copier.cloneObject(source.extra_properties, ExtraProperties::class.java)
        obj.fake = source.fake
        obj.tech_full_hd_available = source.tech_full_hd_available
        obj.tech_full_hd_available_all = source.tech_full_hd_available_all
        obj.genres = source.genres?.clone()
        obj.tech_5_1_available = source.tech_5_1_available
        obj.has_awards = source.has_awards
        obj.has_creators = source.has_creators
        obj.has_reviews = source.has_reviews
        obj.tech_hd_available = source.tech_hd_available
        obj.tech_hd_available_all = source.tech_hd_available_all
        obj.tech_hdr_available = source.tech_hdr_available
        obj.tech_hdr_available_all = source.tech_hdr_available_all
        obj.tech_hdr_plus_available = source.tech_hdr_plus_available
        obj.tech_hdr_plus_available_all = source.tech_hdr_plus_available_all
        obj.hru = source.hru
        obj.id = source.id
        obj.imdb_rating = source.imdb_rating
        obj.is_mobile_package_available = source.is_mobile_package_available
        obj.ivi_pseudo_release_date = source.ivi_pseudo_release_date
        obj.ivi_rating_10 = source.ivi_rating_10
        obj.ivi_release_date = source.ivi_release_date
        obj.ivi_release_info = Copier.cloneObject(source.ivi_release_info, ReleaseInfo::class.java)
        obj.kind = source.kind
        obj.kp_rating = source.kp_rating
        obj.localizations = Copier.cloneArray(source.localizations, DescriptorLocalization::class.java)
        obj.poster_originals = Copier.cloneArray(source.poster_originals, Image::class.java)
        obj.preorderable = source.preorderable
        obj.preview = Copier.cloneArray(source.preview, Image::class.java)
        obj.productOptions = Copier.cloneObject(source.productOptions, ProductOptions::class.java)
        obj.promo_images = Copier.cloneArray(source.promo_images, PromoImage::class.java)
        obj.properties = Copier.cloneArray(source.properties, Property::class.java)
        obj.purchased_seasons_count = source.purchased_seasons_count
        obj.rating = Copier.cloneObject(source.rating, Rating::class.java)
        obj.replicas = source.replicas?.clone()
        obj.replicasProductOptions = Copier.cloneArray(source.replicasProductOptions, ProductOptions::class.java)
        // restrict is passed to Copier as a boxed Integer, consistent with how it is read in both
        // read methods.
        obj.restrict = Copier.cloneObject(source.restrict, Int::class.javaObjectType)
        obj.season = source.season
        obj.seasons = Copier.cloneArray(source.seasons, SeasonExtraInfo::class.java)
        obj.share_link = source.share_link
        obj.shields = Copier.cloneArray(source.shields, ContentShield::class.java)
        obj.subscription_names = Copier.cloneArray(source.subscription_names, SubscriptionName::class.java)
        obj.subtitles = Copier.cloneArray(source.subtitles, Subtitle::class.java)
        obj.synopsis = source.synopsis
        obj.thumb_originals = Copier.cloneArray(source.thumb_originals, Image::class.java)
        obj.title = source.title
        obj.tech_uhd_available = source.tech_uhd_available
        obj.tech_uhd_available_all = source.tech_uhd_available_all
        obj.unavailable_on_current_subsite = source.unavailable_on_current_subsite
        obj.used_to_be_paid = source.used_to_be_paid
        obj.year = source.year
        // years is the last property copied. The list follows the same order as read(obj, parcel),
        // which makes it easy to check side by side that every property is present.
        obj.years = source.years?.clone()
        return obj
    }

    /**
     * Combines every property into one Int with the usual 31-multiplier scheme. Integer overflow
     * wraps silently, which is expected here. The properties are those that equals compares, so
     * two objects that equals calls equal get the same hash.
     */
    override fun hashCode(obj: PurchasedSeason): Int {
        // Booleans contribute 1231 for true and 1237 for false, the same values
        // java.lang.Boolean.hashCode uses. With both 3D flags true: hash = 31 + 1231 = 1262, then
        // 31 * 1262 + 1231 = 40353 after the next line.
        var hash = 31 + if (obj.tech_3d_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_3d_available_all) 1231 else 1237
        // Arrays are hashed by content, not identity, which matches the contentEquals checks in
        // equals. Kotlin's nullable contentHashCode gives 0 for a null array.
        hash = 31 * hash + obj.additional_data.contentHashCode()
        hash = 31 * hash + if (obj.allow_download) 1231 else 1237
        // Objects.hashCode returns 0 for null, so nullable strings and nested objects can be
        // hashed without a separate null check.
        hash = 31 * hash + Objects.hashCode(obj.badgeName)
        hash = 31 * hash + obj.categories.contentHashCode()
        hash = 31 * hash + Objects.hashCode(obj.compilation)
        hash = 31 * hash + obj.content_paid_types.contentHashCode()
        // Int fields are added as they are. country 5 adds 5 after the running hash is multiplied
        // by 31.
        hash = 31 * hash + obj.country
        hash = 31 * hash + Objects.hashCode(obj.description)
        hash = 31 * hash + if (obj.drmOnly) 1231 else 1237
        hash = 31 * hash + Objects.hashCode(obj.duration)
        hash = 31 * hash + obj.duration_minutes
        hash = 31 * hash + if (obj.tech_dv_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_dv_available_all) 1231 else 1237
        hash = 31 * hash + obj.episode_count
        hash = 31 * hash + Objects.hashCode(obj.extra_properties)
        hash = 31 * hash + if (obj.fake) 1231 else 1237
        hash = 31 * hash + if (obj.tech_full_hd_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_full_hd_available_all) 1231 else 1237
        hash = 31 * hash + obj.genres.contentHashCode()
        hash = 31 * hash + if (obj.tech_5_1_available) 1231 else 1237
        hash = 31 * hash + if (obj.has_awards) 1231 else 1237
        hash = 31 * hash + if (obj.has_creators) 1231 else 1237
        hash = 31 * hash + if (obj.has_reviews) 1231 else 1237
        hash = 31 * hash + if (obj.tech_hd_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_hd_available_all) 1231 else 1237
        hash = 31 * hash + if (obj.tech_hdr_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_hdr_available_all) 1231 else 1237
        hash = 31 * hash + if (obj.tech_hdr_plus_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_hdr_plus_available_all) 1231 else 1237
        hash = 31 * hash + Objects.hashCode(obj.hru)
        hash = 31 * hash + obj.id
        // toInt() truncates toward zero, so imdb_rating 7.1 and 7.9 both add 7. That keeps the
        // hash consistent with equals, because equal ratings truncate to the same Int, but it
        // spreads close ratings less.
        hash = 31 * hash + obj.imdb_rating.toInt()
        hash = 31 * hash + if (obj.is_mobile_package_available) 1231 else 1237
        hash = 31 * hash + Objects.hashCode(obj.ivi_pseudo_release_date)
        hash = 31 * hash + obj.ivi_rating_10.toInt()
        hash = 31 * hash + Objects.hashCode(obj.ivi_release_date)
        hash = 31 * hash + Objects.hashCode(obj.ivi_release_info)
        hash = 31 * hash + obj.kind
        hash = 31 * hash + obj.kp_rating.toInt()
        hash = 31 * hash + obj.localizations.contentHashCode()
        hash = 31 * hash + obj.poster_originals.contentHashCode()
        hash = 31 * hash + if (obj.preorderable) 1231 else 1237
        hash = 31 * hash + obj.preview.contentHashCode()
        hash = 31 * hash + Objects.hashCode(obj.productOptions)
        hash = 31 * hash + obj.promo_images.contentHashCode()
        hash = 31 * hash + obj.properties.contentHashCode()
        hash = 31 * hash + obj.purchased_seasons_count
        hash = 31 * hash + Objects.hashCode(obj.rating)
        hash = 31 * hash + obj.replicas.contentHashCode()
        hash = 31 * hash + obj.replicasProductOptions.contentHashCode()
        hash = 31 * hash + Objects.hashCode(obj.restrict)
        hash = 31 * hash + obj.season
        hash = 31 * hash + obj.seasons.contentHashCode()
        hash = 31 * hash + Objects.hashCode(obj.share_link)
        hash = 31 * hash + obj.shields.contentHashCode()
        hash = 31 * hash + obj.subscription_names.contentHashCode()
        hash = 31 * hash + obj.subtitles.contentHashCode()
        hash = 31 * hash + Objects.hashCode(obj.synopsis)
        hash = 31 * hash + obj.thumb_originals.contentHashCode()
        hash = 31 * hash + Objects.hashCode(obj.title)
        hash = 31 * hash + if (obj.tech_uhd_available) 1231 else 1237
        hash = 31 * hash + if (obj.tech_uhd_available_all) 1231 else 1237
        hash = 31 * hash + if (obj.unavailable_on_current_subsite) 1231 else 1237
        hash = 31 * hash + if (obj.used_to_be_paid) 1231 else 1237
        hash = 31 * hash + obj.year
        hash = 31 * hash + obj.years.contentHashCode()
        // The result depends on property order. Reordering lines changes every hash value, though
        // equal objects still get equal hashes.
        return hash
    }

    /**
     * Two seasons are equal only when every mapped property matches. Arrays are compared element
     * by element, strings and nested objects through Objects.equals, where two nulls count as
     * equal, and primitives with ==. The && chain stops at the first mismatch, so cheap fields
     * near the front end most comparisons early. Any property added here must also go into
     * hashCode.
     */
    override fun equals(obj1: PurchasedSeason, obj2: PurchasedSeason) = obj1.tech_3d_available == obj2.tech_3d_available && obj1.tech_3d_available_all == obj2.tech_3d_available_all &&
            obj1.additional_data.contentEquals(obj2.additional_data) && obj1.allow_download == obj2.allow_download &&
            Objects.equals(obj1.badgeName, obj2.badgeName) && obj1.categories.contentEquals(obj2.categories) &&
            Objects.equals(obj1.compilation, obj2.compilation) && obj1.content_paid_types.contentEquals(obj2.content_paid_types) &&
            obj1.country == obj2.country && Objects.equals(obj1.description, obj2.description) &&
            obj1.drmOnly == obj2.drmOnly && Objects.equals(obj1.duration, obj2.duration) &&
            obj1.duration_minutes == obj2.duration_minutes && obj1.tech_dv_available == obj2.tech_dv_available &&
            obj1.tech_dv_available_all == obj2.tech_dv_available_all && obj1.episode_count == obj2.episode_count &&
            Objects.equals(obj1.extra_properties, obj2.extra_properties) && obj1.fake == obj2.fake &&
            obj1.tech_full_hd_available == obj2.tech_full_hd_available && obj1.tech_full_hd_available_all == obj2.tech_full_hd_available_all &&
            obj1.genres.contentEquals(obj2.genres) && obj1.tech_5_1_available == obj2.tech_5_1_available &&
            obj1.has_awards == obj2.has_awards && obj1.has_creators == obj2.has_creators &&
            obj1.has_reviews == obj2.has_reviews && obj1.tech_hd_available == obj2.tech_hd_available &&
            obj1.tech_hd_available_all == obj2.tech_hd_available_all && obj1.tech_hdr_available == obj2.tech_hdr_available &&
            obj1.tech_hdr_available_all == obj2.tech_hdr_available_all && obj1.tech_hdr_plus_available == obj2.tech_hdr_plus_available &&
            obj1.tech_hdr_plus_available_all == obj2.tech_hdr_plus_available_all && Objects.equals(obj1.hru, obj2.hru) &&
            obj1.id == obj2.id && obj1.imdb_rating == obj2.imdb_rating && obj1.is_mobile_package_available == obj2.is_mobile_package_available &&
            Objects.equals(obj1.ivi_pseudo_release_date, obj2.ivi_pseudo_release_date) && obj1.ivi_rating_10 == obj2.ivi_rating_10 &&
            Objects.equals(obj1.ivi_release_date, obj2.ivi_release_date) && Objects.equals(obj1.ivi_release_info, obj2.ivi_release_info) &&
            obj1.kind == obj2.kind && obj1.kp_rating == obj2.kp_rating && obj1.localizations.contentEquals(obj2.localizations) &&
            obj1.poster_originals.contentEquals(obj2.poster_originals) && obj1.preorderable == obj2.preorderable &&
            obj1.preview.contentEquals(obj2.preview) && Objects.equals(obj1.productOptions, obj2.productOptions) &&
            obj1.promo_images.contentEquals(obj2.promo_images) && obj1.properties.contentEquals(obj2.properties) &&
            obj1.purchased_seasons_count == obj2.purchased_seasons_count && Objects.equals(obj1.rating, obj2.rating) &&
            obj1.replicas.contentEquals(obj2.replicas) && obj1.replicasProductOptions.contentEquals(obj2.replicasProductOptions) &&
            Objects.equals(obj1.restrict, obj2.restrict) && obj1.season == obj2.season &&
            obj1.seasons.contentEquals(obj2.seasons) && Objects.equals(obj1.share_link, obj2.share_link) &&
            obj1.shields.contentEquals(obj2.shields) && obj1.subscription_names.contentEquals(obj2.subscription_names) &&
            obj1.subtitles.contentEquals(obj2.subtitles) && Objects.equals(obj1.synopsis, obj2.synopsis) &&
            obj1.thumb_originals.contentEquals(obj2.thumb_originals) && Objects.equals(obj1.title, obj2.title) &&
            obj1.tech_uhd_available == obj2.tech_uhd_available && obj1.tech_uhd_available_all == obj2.tech_uhd_available_all &&
            obj1.unavailable_on_current_subsite == obj2.unavailable_on_current_subsite &&
            obj1.used_to_be_paid == obj2.used_to_be_paid &&
            obj1.year == obj2.year && obj1.years.contentEquals(obj2.years)

    /**
     * Builds a one-line debug string listing every property in the same order as the other
     * methods, with a fixed class tag first. Arrays are shown element by element through
     * contentToString, and nullable values through Objects.toString, which prints "null" for a
     * missing value.
     */
    override fun toString(obj: PurchasedSeason): String = "{ " +
            "_class_=ru.valvonex.models.content.PurchasedSeason" +
            ", tech_3d_available=" + obj.tech_3d_available +
            ", tech_3d_available_all=" + obj.tech_3d_available_all +
            ", additional_data=" + obj.additional_data.contentToString() +
            ", allow_download=" + obj.allow_download +
            ", badgeName=" + Objects.toString(obj.badgeName) +
            ", categories=" + obj.categories.contentToString() +
            ", compilation=" + Objects.toString(obj.compilation) +
            ", content_paid_types=" + obj.content_paid_types.contentToString() +
            ", country=" + obj.country +
            ", description=" + Objects.toString(obj.description) +
            ", drmOnly=" + obj.drmOnly +
            ", duration=" + Objects.toString(obj.duration) +
            ", duration_minutes=" + obj.duration_minutes +
            ", tech_dv_available=" + obj.tech_dv_available +
            ", tech_dv_available_all=" + obj.tech_dv_available_all +
            ", episode_count=" + obj.episode_count +
            ", extra_properties=" + Objects.toString(obj.extra_properties) +
            ", fake=" + obj.fake +
            ", tech_full_hd_available=" + obj.tech_full_hd_available +
            ", tech_full_hd_available_all=" + obj.tech_full_hd_available_all +
            ", genres=" + obj.genres.contentToString() +
            ", tech_5_1_available=" + obj.tech_5_1_available +
            ", has_awards=" + obj.has_awards +
            ", has_creators=" + obj.has_creators +
            ", has_reviews=" + obj.has_reviews +
            ", tech_hd_available=" + obj.tech_hd_available +
            ", tech_hd_available_all=" + obj.tech_hd_available_all +
            ", tech_hdr_available=" + obj.tech_hdr_available +
            ", tech_hdr_available_all=" + obj.tech_hdr_available_all +
            ", tech_hdr_plus_available=" + obj.tech_hdr_plus_available +
            ", tech_hdr_plus_available_all=" + obj.tech_hdr_plus_available_all +
            ", hru=" + Objects.toString(obj.hru) +
            ", id=" + obj.id +
            ", imdb_rating=" + obj.imdb_rating +
            ", is_mobile_package_available=" + obj.is_mobile_package_available +
            ", ivi_pseudo_release_date=" + Objects.toString(obj.ivi_pseudo_release_date) +
            ", ivi_rating_10=" + obj.ivi_rating_10 +
            ", ivi_release_date=" + Objects.toString(obj.ivi_release_date) +
            ", ivi_release_info=" + Objects.toString(obj.ivi_release_info) +
            ", kind=" + obj.kind +
            ", kp_rating=" + obj.kp_rating +
            ", localizations=" + obj.localizations.contentToString() +
            ", poster_originals=" + obj.poster_originals.contentToString() +
            ", preorderable=" + obj.preorderable +
            ", preview=" + obj.preview.contentToString() +
            ", productOptions=" + Objects.toString(obj.productOptions) +
            ", promo_images=" + obj.promo_images.contentToString() +
            ", properties=" + obj.properties.contentToString() +
            ", purchased_seasons_count=" + obj.purchased_seasons_count +
            ", rating=" + Objects.toString(obj.rating) +
            ", replicas=" + obj.replicas.contentToString() +
            ", replicasProductOptions=" + obj.replicasProductOptions.contentToString() +
            ", restrict=" + Objects.toString(obj.restrict) +
            ", season=" + obj.season +
            ", seasons=" + obj.seasons.contentToString() +
            ", share_link=" + Objects.toString(obj.share_link) +
            ", shields=" + obj.shields.contentToString() +
            ", subscription_names=" + obj.subscription_names.contentToString() +
            ", subtitles=" + obj.subtitles.contentToString() +
            ", synopsis=" + Objects.toString(obj.synopsis) +
            ", thumb_originals=" + obj.thumb_originals.contentToString() +
            ", title=" + Objects.toString(obj.title) +
            ", tech_uhd_available=" + obj.tech_uhd_available +
            ", tech_uhd_available_all=" + obj.tech_uhd_available_all +
            ", unavailable_on_current_subsite=" + obj.unavailable_on_current_subsite +
            ", used_to_be_paid=" + obj.used_to_be_paid +
            ", year=" + obj.year +
            ", years=" + obj.years.contentToString() +
            " }"

    /**
     * Returns one fixed Int and computes nothing from the layout. Changing the parcel sequence in
     * read(obj, parcel) does not change this value unless it is edited here too.
     */
    override fun getCurrentVersion() = -2012209544
}
