/*
 * Converts CardlistContent to and from JSON and a Parcel stream, copies it, and gives it
 * value-based equals, hashCode and toString. JSON input comes one field at a time through
 * read(fieldName, obj, json, node), which fills in the matching property and reports whether it
 * knew the key. Parcel input is read in one pass in a fixed sequence. clone starts from create()
 * and copies each property across. The Parcel read, clone, equals, hashCode and toString all walk
 * the properties in the same order, sorted by JSON key. So a new model property needs an entry in
 * every method, and in the Parcel read it must sit at the position where its value appears in the
 * stream. The map holds no state of its own; every method works only on the CardlistContent
 * instances passed to it.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Arrays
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
import ru.valvonex.models.content.CardlistContent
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

/**
 * Stateless ObjectMap for CardlistContent, so one instance can serve any number of objects. The
 * JSON read is keyed by wire name, while the Parcel read, clone, equals, hashCode and toString
 * share one field order. The helper calls used for each property match in kind across the methods:
 * readArray goes with cloneArray, Arrays.equals and Arrays.hashCode, and readObject goes with
 * cloneObject and Objects.equals.
 */
class CardlistContentObjectMap : ObjectMap<CardlistContent> {
    /**
     * Returns the same fixed constant on every call. Nothing in this class reads or compares it.
     */
    override fun getCurrentVersion(): Int = -584986814
    /**
     * Returns a new instance carrying whatever defaults the CardlistContent constructor sets.
     * clone builds on this, so any setup added here also shows up in every clone.
     */
    override fun create(): CardlistContent {
        return CardlistContent()
    }

    /**
     * Every slot in the returned array starts as null, and a size of 0 gives an empty array. A
     * negative size throws NegativeArraySizeException, as it does for any JVM array allocation.
     */
    override fun createArray(arraySize: Int): Array<CardlistContent?> {
        return arrayOfNulls(arraySize)
    }

    /**
     * Handles one JSON property whose name has already been read. The parser is expected to sit on
     * that property's value. Returns true when the key is one of those listed below and the value
     * was stored on obj, and false otherwise, leaving obj untouched. Scalars go through
     * JacksonJsoner.tryParse*. Nested objects and object arrays go through readObject/readArray,
     * which also receive the optional node. Int and enum arrays use readIntArray/readEnumArray
     * with the parser alone.
     */
    override fun read(fieldName: String, obj: CardlistContent, json: JsonParser, node: JsonNode?): Boolean {
        // Keys match exactly and case-sensitively. Most are snake_case, but "productOptions" and
        // "replicasProductOptions" are camelCase, so "product_options" would not match and would
        // fall through to return false.
        when (fieldName) {
            "hdr10_available_all" -> {
                // JSON keys and property names often differ. The hdr10/hdr10plus, dv, hd, fullhd,
                // uhd, 3d and has_5_1 keys all land on tech_* properties, so a search by property
                // name will not find the wire key.
                obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "duration" -> {
                // valueAsString gives null for a JSON null, and the safe call keeps that null
                // instead of calling intern. Interning makes equal strings from many cards share
                // one instance, which matters when the same values repeat across a long list.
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
                // A single nested object is decoded as ExtraProperties. The same readObject
                // pattern is used below for ivi_release_info, productOptions and rating.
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
                obj.episode_count = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "subscription_names" -> {
                // An array of nested objects is decoded with its element class given explicitly.
                // The same call shape covers properties, thumbs, posters, preview,
                // additional_data, promo_images, subtitles, localizations, seasons, shields and
                // replicasProductOptions.
                obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
                return true
            }
            "productOptions" -> {
                obj.productOptions = JacksonJsoner.readObject(json, node, ProductOptions::class.java)
                return true
            }
            "genres" -> {
                // Plain integer arrays take only the parser, not the node. The same applies to
                // replicas, years and categories.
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
            "thumbs" -> {
                // The wire key "thumbs" fills thumb_originals, and "posters" further down fills
                // poster_originals, both typed as arrays of Image.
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
                // Ratings are parsed as floats, which is the same type as imdb_rating and
                // ivi_rating_10. hashCode later truncates all three to whole numbers.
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
                // The wire key is snake_case but the property is camelCase, and "badge_name" →
                // badgeName follows the same pattern.
                obj.drmOnly = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "replicas" -> {
                obj.replicas = JacksonJsoner.readIntArray(json)
                return true
            }
            "posters" -> {
                obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java)
                return true
            }
            "allow_download" -> {
                obj.allow_download = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "restrict" -> {
                // Int::class.javaObjectType is java.lang.Integer, so restrict is read as a boxed,
                // nullable value rather than a primitive. The Parcel read and clone use the same
                // boxed class for it.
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
                // Enum arrays use their own reader with the enum class. clone passes them through
                // Copier.cloneArray like the object arrays.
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
            "watch_time" -> {
                obj.watch_time = JacksonJsoner.tryParseInteger(json)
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
                // This key holds an array of the same ProductOptions type that "productOptions"
                // holds as a single object, so the two keys must not be swapped.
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
                // The key begins with "has_" but fills tech_5_1_available, not one of the has_*
                // properties.
                obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "ivi_rating_10" -> {
                obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json)
                return true
            }
            "3d_available" -> {
                // A key that starts with a digit cannot be a Kotlin property name, which is why it
                // maps to tech_3d_available.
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
        }
        // Reached for any key not listed above. No value is consumed here, so what happens to that
        // value is left to the caller.
        return false
    }

    /**
     * Reads every property from the parcel in one fixed order, sorted by JSON key. Each call
     * consumes the next value in the stream, so this order must match the order in which the
     * values were written. Swapping two lines, or inserting a property anywhere but its matching
     * position, shifts every later value onto the wrong property. Booleans, arrays and nested
     * objects go through Serializer, while strings, ints and floats are read straight from the
     * parcel.
     */
    override fun read(obj: CardlistContent, parcel: Parcel) {
        // The first value in the stream is the 3d flag, because "3d_available" sorts before every
        // other key.
        obj.tech_3d_available = Serializer.readBoolean(parcel)
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        // Strings may be null in the stream. They are interned here just as they are in the JSON
        // read.
        obj.badgeName = parcel.readString()?.intern()
        obj.categories = Serializer.readIntArray(parcel)
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // country and the other int properties are read as primitive ints with parcel.readInt. The
        // boxed restrict value goes through Serializer.read instead.
        obj.country = parcel.readInt()
        obj.description = parcel.readString()?.intern()
        obj.drmOnly = Serializer.readBoolean(parcel)
        obj.duration = parcel.readString()?.intern()
        obj.duration_minutes = parcel.readInt()
        obj.tech_dv_available = Serializer.readBoolean(parcel)
        obj.tech_dv_available_all = Serializer.readBoolean(parcel)
        obj.episode_count = parcel.readInt()
        // Single nested objects are read through Serializer.read with their class, and arrays of
        // them through Serializer.readArray.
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
        // This matches the boxed Integer used for restrict in the JSON read, so a missing value
        // can stay null.
        obj.restrict = Serializer.read(parcel, Int::class.javaObjectType)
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
        obj.watch_time = parcel.readInt()
        obj.year = parcel.readInt()
        // years is the last key in sorted order, so it is the last value read. Any property added
        // after it must also come last in the stream.
        obj.years = Serializer.readIntArray(parcel)
    }

    /**
     * Builds a new CardlistContent from create() and copies each property in the shared field
     * order. Primitives and strings are assigned directly, int arrays are copied with copyOf, and
     * object and enum arrays and nested objects go through Copier with their class. The result is
     * a separate instance from source.
     */
    public override fun clone(source: CardlistContent): CardlistContent {
        val copy: CardlistContent = create()
        copy.tech_3d_available = source.tech_3d_available
        copy.tech_3d_available_all = source.tech_3d_available_all
        copy.additional_data = Copier.cloneArray(source.additional_data, AdditionalDataInfo::class.java)
        copy.allow_download = source.allow_download
        // Strings are immutable and already interned, so the copy shares the same String instances
        // as source.
        copy.badgeName = source.badgeName
        // copyOf gives a new IntArray with the same contents, so changing an element in the copy's
        // categories does not touch source. A null array stays null through the safe call.
        copy.categories = source.categories?.copyOf()
        // Enum arrays go through the same Copier.cloneArray call as the object arrays, with the
        // enum class passed in.
        copy.content_paid_types = Copier.cloneArray(source.content_paid_types, ContentPaidType::class.java)
        copy.country = source.country
        copy.description = source.description
        copy.drmOnly = source.drmOnly
        copy.duration = source.duration
        copy.duration_minutes = source.duration_minutes
        copy.tech_dv_available = source.tech_dv_available
        copy.tech_dv_available_all = source.tech_dv_available_all
        copy.episode_count = source.episode_count
        // Nested objects are passed to Copier.cloneObject with their class instead of being
        // assigned, so the copy does not hold the source's reference directly.
        copy.extra_properties = Copier.cloneObject(source.extra_properties, ExtraProperties::class.java)
        copy.fake = source.fake
        copy.tech_full_hd_available = source.tech_full_hd_available
        copy.tech_full_hd_available_all = source.tech_full_hd_available_all
        copy.genres = source.genres?.copyOf()
        copy.tech_5_1_available = source.tech_5_1_available
        copy.has_awards = source.has_awards
        copy.has_creators = source.has_creators
        copy.has_reviews = source.has_reviews
        copy.tech_hd_available = source.tech_hd_available
        copy.tech_hd_available_all = source.tech_hd_available_all
        copy.tech_hdr_available = source.tech_hdr_available
        copy.tech_hdr_available_all = source.tech_hdr_available_all
        copy.tech_hdr_plus_available = source.tech_hdr_plus_available
        copy.tech_hdr_plus_available_all = source.tech_hdr_plus_available_all
        copy.hru = source.hru
        copy.id = source.id
        copy.imdb_rating = source.imdb_rating
        copy.is_mobile_package_available = source.is_mobile_package_available
        copy.ivi_pseudo_release_date = source.ivi_pseudo_release_date
        copy.ivi_rating_10 = source.ivi_rating_10
        copy.ivi_release_date = source.ivi_release_date
        copy.ivi_release_info = Copier.cloneObject(source.ivi_release_info, ReleaseInfo::class.java)
        copy.kind = source.kind
        copy.kp_rating = source.kp_rating
        copy.localizations = Copier.cloneArray(source.localizations, DescriptorLocalization::class.java)
        copy.poster_originals = Copier.cloneArray(source.poster_originals, Image::class.java)
        copy.preorderable = source.preorderable
        copy.preview = Copier.cloneArray(source.preview, Image::class.java)
        copy.productOptions = Copier.cloneObject(source.productOptions, ProductOptions::class.java)
        copy.promo_images = Copier.cloneArray(source.promo_images, PromoImage::class.java)
        copy.properties = Copier.cloneArray(source.properties, Property::class.java)
        copy.purchased_seasons_count = source.purchased_seasons_count
        copy.rating = Copier.cloneObject(source.rating, Rating::class.java)
        copy.replicas = source.replicas?.copyOf()
        copy.replicasProductOptions = Copier.cloneArray(source.replicasProductOptions, ProductOptions::class.java)
        // restrict is a boxed Integer and is handled like a nested object here, which matches its
        // boxed reads in both read methods.
        copy.restrict = Copier.cloneObject(source.restrict, Int::class.javaObjectType)
        copy.seasons = Copier.cloneArray(source.seasons, SeasonExtraInfo::class.java)
        copy.share_link = source.share_link
        copy.shields = Copier.cloneArray(source.shields, ContentShield::class.java)
        copy.subscription_names = Copier.cloneArray(source.subscription_names, SubscriptionName::class.java)
        copy.subtitles = Copier.cloneArray(source.subtitles, Subtitle::class.java)
        copy.synopsis = source.synopsis
        copy.thumb_originals = Copier.cloneArray(source.thumb_originals, Image::class.java)
        copy.title = source.title
        copy.tech_uhd_available = source.tech_uhd_available
        copy.tech_uhd_available_all = source.tech_uhd_available_all
        copy.unavailable_on_current_subsite = source.unavailable_on_current_subsite
        // used_to_be_paid is taken from the source
        copy.used_to_be_paid = source.used_to_be_paid
        copy.watch_time = source.watch_time
        copy.year = source.year
        copy.years = source.years?.copyOf()
        // Because every property is copied, equals(source, copy) holds for the returned copy as
        // long as the Copier results compare equal to their sources.
        return copy
    }

    /**
     * Compares the same properties that hashCode hashes, in the same order, and stops at the first
     * difference. Primitives use ==, single objects and strings use Objects.equals (two nulls are
     * equal), and arrays use Arrays.equals, which compares elements one by one. So a null array
     * equals only another null array, not an empty one.
     */
    override fun equals(obj1: CardlistContent, obj2: CardlistContent): Boolean {
        // Each Arrays.equals on an object array calls equals on each element pair. Two
        // additional_data arrays of the same length are equal only if every pair of elements at
        // the same index is equal.
        return obj1.tech_3d_available == obj2.tech_3d_available &&
                obj1.tech_3d_available_all == obj2.tech_3d_available_all &&
                Arrays.equals(obj1.additional_data, obj2.additional_data) &&
                obj1.allow_download == obj2.allow_download &&
                Objects.equals(obj1.badgeName, obj2.badgeName) &&
                Arrays.equals(obj1.categories, obj2.categories) &&
                Arrays.equals(obj1.content_paid_types, obj2.content_paid_types) &&
                obj1.country == obj2.country &&
                Objects.equals(obj1.description, obj2.description) &&
                obj1.drmOnly == obj2.drmOnly &&
                Objects.equals(obj1.duration, obj2.duration) &&
                obj1.duration_minutes == obj2.duration_minutes &&
                obj1.tech_dv_available == obj2.tech_dv_available &&
                obj1.tech_dv_available_all == obj2.tech_dv_available_all &&
                obj1.episode_count == obj2.episode_count &&
                Objects.equals(obj1.extra_properties, obj2.extra_properties) &&
                obj1.fake == obj2.fake &&
                obj1.tech_full_hd_available == obj2.tech_full_hd_available &&
                obj1.tech_full_hd_available_all == obj2.tech_full_hd_available_all &&
                Arrays.equals(obj1.genres, obj2.genres) &&
                obj1.tech_5_1_available == obj2.tech_5_1_available &&
                obj1.has_awards == obj2.has_awards &&
                obj1.has_creators == obj2.has_creators &&
                obj1.has_reviews == obj2.has_reviews &&
                obj1.tech_hd_available == obj2.tech_hd_available &&
                obj1.tech_hd_available_all == obj2.tech_hd_available_all &&
                obj1.tech_hdr_available == obj2.tech_hdr_available &&
                obj1.tech_hdr_available_all == obj2.tech_hdr_available_all &&
                obj1.tech_hdr_plus_available == obj2.tech_hdr_plus_available &&
                obj1.tech_hdr_plus_available_all == obj2.tech_hdr_plus_available_all &&
                Objects.equals(obj1.hru, obj2.hru) &&
                obj1.id == obj2.id &&
                obj1.imdb_rating == obj2.imdb_rating &&
                obj1.is_mobile_package_available == obj2.is_mobile_package_available &&
                Objects.equals(obj1.ivi_pseudo_release_date, obj2.ivi_pseudo_release_date) &&
                obj1.ivi_rating_10 == obj2.ivi_rating_10 &&
                Objects.equals(obj1.ivi_release_date, obj2.ivi_release_date) &&
                Objects.equals(obj1.ivi_release_info, obj2.ivi_release_info) &&
                obj1.kind == obj2.kind &&
                obj1.kp_rating == obj2.kp_rating &&
                Arrays.equals(obj1.localizations, obj2.localizations) &&
                Arrays.equals(obj1.poster_originals, obj2.poster_originals) &&
                obj1.preorderable == obj2.preorderable &&
                Arrays.equals(obj1.preview, obj2.preview) &&
                Objects.equals(obj1.productOptions, obj2.productOptions) &&
                Arrays.equals(obj1.promo_images, obj2.promo_images) &&
                Arrays.equals(obj1.properties, obj2.properties) &&
                obj1.purchased_seasons_count == obj2.purchased_seasons_count &&
                Objects.equals(obj1.rating, obj2.rating) &&
                Arrays.equals(obj1.replicas, obj2.replicas) &&
                Arrays.equals(obj1.replicasProductOptions, obj2.replicasProductOptions) &&
                Objects.equals(obj1.restrict, obj2.restrict) &&
                Arrays.equals(obj1.seasons, obj2.seasons) &&
                Objects.equals(obj1.share_link, obj2.share_link) &&
                Arrays.equals(obj1.shields, obj2.shields) &&
                Arrays.equals(obj1.subscription_names, obj2.subscription_names) &&
                Arrays.equals(obj1.subtitles, obj2.subtitles) &&
                Objects.equals(obj1.synopsis, obj2.synopsis) &&
                Arrays.equals(obj1.thumb_originals, obj2.thumb_originals) &&
                Objects.equals(obj1.title, obj2.title) &&
                obj1.tech_uhd_available == obj2.tech_uhd_available &&
                obj1.tech_uhd_available_all == obj2.tech_uhd_available_all &&
                obj1.unavailable_on_current_subsite == obj2.unavailable_on_current_subsite &&
                obj1.used_to_be_paid == obj2.used_to_be_paid &&
                obj1.watch_time == obj2.watch_time &&
                obj1.year == obj2.year &&
                Arrays.equals(obj1.years, obj2.years)
    }

    /**
     * Builds the hash in the same style as java.util.Arrays.hashCode: start at 1, then for each
     * property in the shared order multiply by 31 and add that property's hash. Int overflow wraps
     * around silently, which is expected. Every property compared in equals is hashed here, so
     * objects that equals accepts get the same hash.
     */
    override fun hashCode(obj: CardlistContent): Int {
        var hashCode: Int = 1
        // Booleans add 1231 for true and 1237 for false, the values java.lang.Boolean.hashCode
        // uses. For example, with tech_3d_available true the running value becomes 31*1+1231 =
        // 1262. If tech_3d_available_all is then false, it becomes 31*1262+1237 = 40359.
        hashCode = 31 * hashCode + (if (obj.tech_3d_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_3d_available_all) 1231 else 1237)
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one. So a null
        // additional_data turns 40359 into 31*40359+0 = 1251129, while an empty array would add 1.
        hashCode = 31 * hashCode + Arrays.hashCode(obj.additional_data)
        hashCode = 31 * hashCode + (if (obj.allow_download) 1231 else 1237)
        hashCode = 31 * hashCode + Objects.hashCode(obj.badgeName)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.categories)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.content_paid_types)
        // Int properties are added as they are, with no extra mixing, so country 5 adds exactly 5
        // to the running value.
        hashCode = 31 * hashCode + obj.country
        hashCode = 31 * hashCode + Objects.hashCode(obj.description)
        hashCode = 31 * hashCode + (if (obj.drmOnly) 1231 else 1237)
        hashCode = 31 * hashCode + Objects.hashCode(obj.duration)
        hashCode = 31 * hashCode + obj.duration_minutes
        hashCode = 31 * hashCode + (if (obj.tech_dv_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_dv_available_all) 1231 else 1237)
        hashCode = 31 * hashCode + obj.episode_count
        hashCode = 31 * hashCode + Objects.hashCode(obj.extra_properties)
        hashCode = 31 * hashCode + (if (obj.fake) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_full_hd_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_full_hd_available_all) 1231 else 1237)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.genres)
        hashCode = 31 * hashCode + (if (obj.tech_5_1_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.has_awards) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.has_creators) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.has_reviews) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_hd_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_hd_available_all) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_hdr_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_hdr_available_all) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_hdr_plus_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_hdr_plus_available_all) 1231 else 1237)
        hashCode = 31 * hashCode + Objects.hashCode(obj.hru)
        hashCode = 31 * hashCode + obj.id
        // The float is truncated to an Int, so ratings of 7.1 and 7.9 both add 7. This lowers how
        // well the hash spreads values, but equal ratings still always give equal contributions,
        // so hashCode stays consistent with equals.
        hashCode = 31 * hashCode + obj.imdb_rating.toInt()
        hashCode = 31 * hashCode + (if (obj.is_mobile_package_available) 1231 else 1237)
        hashCode = 31 * hashCode + Objects.hashCode(obj.ivi_pseudo_release_date)
        hashCode = 31 * hashCode + obj.ivi_rating_10.toInt()
        hashCode = 31 * hashCode + Objects.hashCode(obj.ivi_release_date)
        hashCode = 31 * hashCode + Objects.hashCode(obj.ivi_release_info)
        hashCode = 31 * hashCode + obj.kind
        hashCode = 31 * hashCode + obj.kp_rating.toInt()
        hashCode = 31 * hashCode + Arrays.hashCode(obj.localizations)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.poster_originals)
        hashCode = 31 * hashCode + (if (obj.preorderable) 1231 else 1237)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.preview)
        hashCode = 31 * hashCode + Objects.hashCode(obj.productOptions)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.promo_images)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.properties)
        hashCode = 31 * hashCode + obj.purchased_seasons_count
        hashCode = 31 * hashCode + Objects.hashCode(obj.rating)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.replicas)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.replicasProductOptions)
        // Objects.hashCode gives 0 for null, so an unset restrict and one whose Integer hashes to
        // 0 add the same amount.
        hashCode = 31 * hashCode + Objects.hashCode(obj.restrict)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.seasons)
        hashCode = 31 * hashCode + Objects.hashCode(obj.share_link)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.shields)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.subscription_names)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.subtitles)
        hashCode = 31 * hashCode + Objects.hashCode(obj.synopsis)
        hashCode = 31 * hashCode + Arrays.hashCode(obj.thumb_originals)
        hashCode = 31 * hashCode + Objects.hashCode(obj.title)
        hashCode = 31 * hashCode + (if (obj.tech_uhd_available) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.tech_uhd_available_all) 1231 else 1237)
        hashCode = 31 * hashCode + (if (obj.unavailable_on_current_subsite) 1231 else 1237)
        // used_to_be_paid is hashed from its value
        hashCode = 31 * hashCode + (if (obj.used_to_be_paid) 1231 else 1237)
        hashCode = 31 * hashCode + obj.watch_time
        hashCode = 31 * hashCode + obj.year
        hashCode = 31 * hashCode + Arrays.hashCode(obj.years)
        // The result depends on every listed property, so changing any of them after the object is
        // placed in a hash-based collection changes its hash.
        return hashCode
    }

    /**
     * Lists every property in the shared order as name=value pairs inside braces, starting with a
     * fixed _class_ entry. Arrays are printed element by element with Arrays.toString, and a null
     * array or object prints as null. Each label is the property name, not the JSON key, so for
     * example thumb_originals is shown rather than thumbs.
     */
    override fun toString(obj: CardlistContent): String {
        // With only title set to "X" and everything else at its defaults, the title part of the
        // output would read ", title=X". Null strings print as null through Objects.toString,
        // rather than causing an error.
        return ("{ _class_=ru.valvonex.models.content.CardlistContent," +
                " tech_3d_available=" + obj.tech_3d_available.toString() +
                ", tech_3d_available_all=" + obj.tech_3d_available_all.toString() +
                ", additional_data=" + Arrays.toString(obj.additional_data) +
                ", allow_download=" + obj.allow_download.toString() +
                ", badgeName=" + Objects.toString(obj.badgeName) +
                ", categories=" + Arrays.toString(obj.categories) +
                ", content_paid_types=" + Arrays.toString(obj.content_paid_types) +
                ", country=" + obj.country.toString() +
                ", description=" + Objects.toString(obj.description) +
                ", drmOnly=" + obj.drmOnly.toString() +
                ", duration=" + Objects.toString(obj.duration) +
                ", duration_minutes=" + obj.duration_minutes.toString() +
                ", tech_dv_available=" + obj.tech_dv_available.toString() +
                ", tech_dv_available_all=" + obj.tech_dv_available_all.toString() +
                ", episode_count=" + obj.episode_count.toString() +
                ", extra_properties=" + Objects.toString(obj.extra_properties) +
                ", fake=" + obj.fake.toString() +
                ", tech_full_hd_available=" + obj.tech_full_hd_available.toString() +
                ", tech_full_hd_available_all=" + obj.tech_full_hd_available_all.toString() +
                ", genres=" + Arrays.toString(obj.genres) +
                ", tech_5_1_available=" + obj.tech_5_1_available.toString() +
                ", has_awards=" + obj.has_awards.toString() +
                ", has_creators=" + obj.has_creators.toString() +
                ", has_reviews=" + obj.has_reviews.toString() +
                ", tech_hd_available=" + obj.tech_hd_available.toString() +
                ", tech_hd_available_all=" + obj.tech_hd_available_all.toString() +
                ", tech_hdr_available=" + obj.tech_hdr_available.toString() +
                ", tech_hdr_available_all=" + obj.tech_hdr_available_all.toString() +
                ", tech_hdr_plus_available=" + obj.tech_hdr_plus_available.toString() +
                ", tech_hdr_plus_available_all=" + obj.tech_hdr_plus_available_all.toString() +
                ", hru=" + Objects.toString(obj.hru) +
                ", id=" + obj.id.toString() +
                ", imdb_rating=" + obj.imdb_rating.toString() +
                ", is_mobile_package_available=" + obj.is_mobile_package_available.toString() +
                ", ivi_pseudo_release_date=" + Objects.toString(obj.ivi_pseudo_release_date) +
                ", ivi_rating_10=" + obj.ivi_rating_10.toString() +
                ", ivi_release_date=" + Objects.toString(obj.ivi_release_date) +
                ", ivi_release_info=" + Objects.toString(obj.ivi_release_info) +
                ", kind=" + obj.kind.toString() +
                ", kp_rating=" + obj.kp_rating.toString() +
                ", localizations=" + Arrays.toString(obj.localizations) +
                ", poster_originals=" + Arrays.toString(obj.poster_originals) +
                ", preorderable=" + obj.preorderable.toString() +
                ", preview=" + Arrays.toString(obj.preview) +
                ", productOptions=" + Objects.toString(obj.productOptions) +
                ", promo_images=" + Arrays.toString(obj.promo_images) +
                ", properties=" + Arrays.toString(obj.properties) +
                ", purchased_seasons_count=" + obj.purchased_seasons_count.toString() +
                ", rating=" + Objects.toString(obj.rating) +
                ", replicas=" + Arrays.toString(obj.replicas) +
                ", replicasProductOptions=" + Arrays.toString(obj.replicasProductOptions) +
                ", restrict=" + Objects.toString(obj.restrict) +
                ", seasons=" + Arrays.toString(obj.seasons) +
                ", share_link=" + Objects.toString(obj.share_link) +
                ", shields=" + Arrays.toString(obj.shields) +
                ", subscription_names=" + Arrays.toString(obj.subscription_names) +
                ", subtitles=" + Arrays.toString(obj.subtitles) +
                ", synopsis=" + Objects.toString(obj.synopsis) +
                ", thumb_originals=" + Arrays.toString(obj.thumb_originals) +
                ", title=" + Objects.toString(obj.title) +
                ", tech_uhd_available=" + obj.tech_uhd_available.toString() +
                ", tech_uhd_available_all=" + obj.tech_uhd_available_all.toString() +
                ", unavailable_on_current_subsite=" + obj.unavailable_on_current_subsite.toString() +
                ", used_to_be_paid=" + obj.used_to_be_paid.toString() +
                ", watch_time=" + obj.watch_time.toString() +
                ", year=" + obj.year.toString() +
                ", years=" + Arrays.toString(obj.years) + " }")
    }
}
