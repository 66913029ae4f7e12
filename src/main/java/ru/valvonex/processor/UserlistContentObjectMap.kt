/*
 * Converts a UserlistContent between three forms: values pulled from a streaming JSON parser,
 * values read in sequence from a Parcel, and independent in-memory copies. It also supplies the
 * hash, equality and text operations for that type. create() makes a blank instance that either
 * read method then fills. The JSON read is called once per field name and assigns only that field,
 * while the parcel read consumes every property in one fixed sequence. Nested objects and object
 * arrays are routed through JacksonJsoner, Serializer or Copier by class, and strings are interned
 * on both read paths. hashCode, equals and toString walk the same property list in the same order,
 * which keeps hashing and equality in step.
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
import ru.valvonex.models.billing.ProductOptions
import ru.valvonex.models.billing.subscription.SubscriptionName
import ru.valvonex.models.content.AdditionalDataInfo
import ru.valvonex.models.content.Compilation
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Subtitle
import ru.valvonex.models.content.UserlistContent
import ru.valvonex.models.promo.PromoImage

/**
 * Holds no state of its own. Every method works only on the UserlistContent instances passed to
 * it, so one mapper instance can serve any number of objects.
 */
class UserlistContentObjectMap : ObjectMap<UserlistContent> {
    /**
     * Returns a fresh instance carrying whatever defaults the UserlistContent constructor sets. A
     * property whose JSON key never appears keeps that default after the JSON read.
     */
    override fun create(): UserlistContent {
        return UserlistContent()
    }

    /**
     * Every slot starts as null and must be filled by the caller. A size of zero gives an empty
     * array, and a negative size throws NegativeArraySizeException.
     */
    override fun createArray(size: Int): Array<UserlistContent?> {
        return arrayOfNulls(size)
    }

    /**
     * Called once per JSON field name, with the parser already on that field's value, because the
     * scalar branches read the current token directly. It assigns the matching property and
     * returns true. For any name it does not know, it returns false. A repeated key is simply
     * assigned again, so the last occurrence wins. Keys are matched exactly and are
     * case-sensitive.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, obj: UserlistContent, json: JsonParser, node: JsonNode?): Boolean {
        // Several keys differ from the property they fill. "3d_available" sets tech_3d_available,
        // "has_5_1" sets tech_5_1_available, "hdr10_available" sets tech_hdr_available, "posters"
        // sets poster_originals and "thumbs" sets thumb_originals. Renaming a property therefore
        // does not change the key it is read from.
        when (fieldName) {
            "3d_available" -> {
                // Each *_available flag has a separate *_available_all twin read from its own key.
                // Neither flag of a pair is derived from the other anywhere here.
                obj.tech_3d_available = JacksonJsoner.tryParseBoolean(json)
            }

            "3d_available_all" -> {
                obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "additional_data" -> {
                // Object arrays and nested objects receive both the parser and the optional
                // JsonNode. Scalar branches use only the parser.
                obj.additional_data = JacksonJsoner.readArray(json, node, AdditionalDataInfo::class.java)
            }

            "allow_download" -> {
                obj.allow_download = JacksonJsoner.tryParseBoolean(json)
            }

            "badge_name" -> {
                // valueAsString returns the token's text for strings and for other scalars, so a
                // number 5 becomes "5". It returns null for JSON null, an object or an array; in
                // that case ?. skips intern() and the property becomes null. intern() lets equal
                // strings from many parsed items share one instance.
                obj.badgeName = json.valueAsString?.intern()
            }

            "categories" -> {
                // Integer lists such as categories, genres, replicas and years use the dedicated
                // int-array helper rather than readArray with a class.
                obj.categories = JacksonJsoner.readIntArray(json)
            }

            "compilation" -> {
                obj.compilation = JacksonJsoner.readObject(json, node, Compilation::class.java)
            }

            "compilation_title" -> {
                obj.compilation_title = json.valueAsString?.intern()
            }

            "content_paid_types" -> {
                // Enum values come through readEnumArray with the enum class. How an unmatched
                // name is treated is therefore decided by that helper, not by this branch.
                obj.content_paid_types = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java)
            }

            "country" -> {
                obj.country = JacksonJsoner.tryParseInteger(json)
            }

            "description" -> {
                obj.description = json.valueAsString?.intern()
            }

            "drm_only" -> {
                obj.drmOnly = JacksonJsoner.tryParseBoolean(json)
            }

            "duration" -> {
                // duration is kept as text, while duration_minutes is a separate number read from
                // its own key. Neither is computed from the other.
                obj.duration = json.valueAsString?.intern()
            }

            "duration_minutes" -> {
                obj.duration_minutes = JacksonJsoner.tryParseInteger(json)
            }

            "dv_available" -> {
                obj.tech_dv_available = JacksonJsoner.tryParseBoolean(json)
            }

            "dv_available_all" -> {
                obj.tech_dv_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "episode" -> {
                obj.episode = JacksonJsoner.tryParseInteger(json)
            }

            "episode_count" -> {
                obj.episode_count = JacksonJsoner.tryParseInteger(json)
            }

            "extra_properties" -> {
                obj.extra_properties = JacksonJsoner.readObject(json, node, ExtraProperties::class.java)
            }

            "fake" -> {
                obj.fake = JacksonJsoner.tryParseBoolean(json)
            }

            "fullhd_available" -> {
                obj.tech_full_hd_available = JacksonJsoner.tryParseBoolean(json)
            }

            "fullhd_available_all" -> {
                obj.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "genres" -> {
                obj.genres = JacksonJsoner.readIntArray(json)
            }

            "has_5_1" -> {
                obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json)
            }

            "has_awards" -> {
                obj.has_awards = JacksonJsoner.tryParseBoolean(json)
            }

            "has_creators" -> {
                obj.has_creators = JacksonJsoner.tryParseBoolean(json)
            }

            "has_reviews" -> {
                obj.has_reviews = JacksonJsoner.tryParseBoolean(json)
            }

            "hd_available" -> {
                obj.tech_hd_available = JacksonJsoner.tryParseBoolean(json)
            }

            "hd_available_all" -> {
                obj.tech_hd_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "hdr10_available" -> {
                obj.tech_hdr_available = JacksonJsoner.tryParseBoolean(json)
            }

            "hdr10_available_all" -> {
                obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "hdr10plus_available" -> {
                obj.tech_hdr_plus_available = JacksonJsoner.tryParseBoolean(json)
            }

            "hdr10plus_available_all" -> {
                obj.tech_hdr_plus_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "hru" -> {
                obj.hru = json.valueAsString?.intern()
            }

            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
            }

            "imdb_rating" -> {
                // The three rating properties are read as floats. hashCode later truncates them to
                // ints, so their fractional part affects equals but not the hash.
                obj.imdb_rating = JacksonJsoner.tryParseFloat(json)
            }

            "is_mobile_package_available" -> {
                obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(json)
            }

            "is_virtual_season" -> {
                obj.isVirtualSeason = JacksonJsoner.tryParseBoolean(json)
            }

            "ivi_pseudo_release_date" -> {
                // Both release-date properties are stored as the raw strings from the JSON and are
                // never parsed into a date type. Their format is whatever the input carries.
                obj.ivi_pseudo_release_date = json.valueAsString?.intern()
            }

            "ivi_rating_10" -> {
                obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json)
            }

            "ivi_release_date" -> {
                obj.ivi_release_date = json.valueAsString?.intern()
            }

            "ivi_release_info" -> {
                obj.ivi_release_info = JacksonJsoner.readObject(json, node, ReleaseInfo::class.java)
            }

            "kind" -> {
                obj.kind = JacksonJsoner.tryParseInteger(json)
            }

            "kp_rating" -> {
                obj.kp_rating = JacksonJsoner.tryParseFloat(json)
            }

            "localizations" -> {
                obj.localizations = JacksonJsoner.readArray(json, node, DescriptorLocalization::class.java)
            }

            "posters" -> {
                obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java)
            }

            "preorderable" -> {
                obj.preorderable = JacksonJsoner.tryParseBoolean(json)
            }

            "preview" -> {
                obj.preview = JacksonJsoner.readArray(json, node, Image::class.java)
            }

            "productOptions" -> {
                // productOptions and replicasProductOptions are the only camelCase keys in this
                // switch. Both hold ProductOptions: the first as a single object, the second as an
                // array.
                obj.productOptions = JacksonJsoner.readObject(json, node, ProductOptions::class.java)
            }

            "promo_images" -> {
                obj.promo_images = JacksonJsoner.readArray(json, node, PromoImage::class.java)
            }

            "properties" -> {
                obj.properties = JacksonJsoner.readArray(json, node, Property::class.java)
            }

            "purchased_seasons_count" -> {
                obj.purchased_seasons_count = JacksonJsoner.tryParseInteger(json)
            }

            "rating" -> {
                obj.rating = JacksonJsoner.readObject(json, node, Rating::class.java)
            }

            "replicas" -> {
                obj.replicas = JacksonJsoner.readIntArray(json)
            }

            "replicasProductOptions" -> {
                obj.replicasProductOptions = JacksonJsoner.readArray(json, node, ProductOptions::class.java)
            }

            "restrict" -> {
                // restrict is the one number that goes through the generic object reader with the
                // boxed Integer class, Int::class.javaObjectType. The parcel, clone, hash and
                // equality code all treat it the same way. The other integers use tryParseInteger.
                obj.restrict = JacksonJsoner.readObject(json, node, Int::class.javaObjectType)
            }

            "season" -> {
                obj.season = JacksonJsoner.tryParseInteger(json)
            }

            "season_title" -> {
                obj.season_title = json.valueAsString?.intern()
            }

            "seasons" -> {
                // season is a single integer, while seasons is a SeasonExtraInfo array read from a
                // different key. Filling one never touches the other.
                obj.seasons = JacksonJsoner.readArray(json, node, SeasonExtraInfo::class.java)
            }

            "share_link" -> {
                obj.share_link = json.valueAsString?.intern()
            }

            "shields" -> {
                obj.shields = JacksonJsoner.readArray(json, node, ContentShield::class.java)
            }

            "subscription_names" -> {
                obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
            }

            "subtitles" -> {
                obj.subtitles = JacksonJsoner.readArray(json, node, Subtitle::class.java)
            }

            "synopsis" -> {
                obj.synopsis = json.valueAsString?.intern()
            }

            "thumbs" -> {
                obj.thumb_originals = JacksonJsoner.readArray(json, node, Image::class.java)
            }

            "title" -> {
                obj.title = json.valueAsString?.intern()
            }

            "uhd_available" -> {
                obj.tech_uhd_available = JacksonJsoner.tryParseBoolean(json)
            }

            "uhd_available_all" -> {
                obj.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(json)
            }

            "unavailable_on_current_subsite" -> {
                obj.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(json)
            }

            "used_to_be_paid" -> {
                obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(json)
            }

            "watch_time" -> {
                // Integers here go through tryParseInteger, so what a non-numeric or missing value
                // produces is left to that helper.
                obj.watch_time = JacksonJsoner.tryParseInteger(json)
            }

            "year" -> {
                obj.year = JacksonJsoner.tryParseInteger(json)
            }

            "years" -> {
                obj.years = JacksonJsoner.readIntArray(json)
            }

            else -> {
                // An unknown key exits here, before the shared return true. The parser is not
                // moved in this branch, so skipping the value is up to the caller.
                return false
            }
        }
        // Reached by every matched branch, including those whose value came out null.
        return true
    }

    /**
     * Reads every property in one fixed sequence, following the same order as the JSON branches
     * above. No field names are stored in the stream, so each value is taken by position. Adding,
     * removing or reordering a line here shifts every later value onto the wrong property. Unlike
     * the JSON read, this overwrites all properties, not only those present.
     */
    override fun read(obj: UserlistContent, parcel: Parcel) {
        obj.tech_3d_available = Serializer.readBoolean(parcel)
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        // readString() may return null; ?. carries the null through to the property without
        // interning.
        obj.badgeName = parcel.readString()?.intern()
        obj.categories = Serializer.readIntArray(parcel)
        obj.compilation = Serializer.read(parcel, Compilation::class.java)
        obj.compilation_title = parcel.readString()?.intern()
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // Plain numbers come straight from readInt and readFloat. Booleans, arrays and nested
        // objects go through Serializer helpers.
        obj.country = parcel.readInt()
        obj.description = parcel.readString()?.intern()
        obj.drmOnly = Serializer.readBoolean(parcel)
        obj.duration = parcel.readString()?.intern()
        obj.duration_minutes = parcel.readInt()
        obj.tech_dv_available = Serializer.readBoolean(parcel)
        obj.tech_dv_available_all = Serializer.readBoolean(parcel)
        obj.episode = parcel.readInt()
        obj.episode_count = parcel.readInt()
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
        obj.isVirtualSeason = Serializer.readBoolean(parcel)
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
        // restrict is read as a boxed Integer object here, matching its JSON and clone handling.
        obj.restrict = Serializer.read(parcel, Int::class.javaObjectType)
        obj.season = parcel.readInt()
        obj.season_title = parcel.readString()?.intern()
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
        // years is the last value consumed. Any further data in the parcel is left unread by this
        // method.
        obj.years = Serializer.readIntArray(parcel)
    }

    override fun clone(source: UserlistContent): UserlistContent {
        // Starts from create(), so any default set by the UserlistContent constructor is
        // overwritten field by field below.
        val copy = create()
        copy.tech_3d_available = source.tech_3d_available
        copy.tech_3d_available_all = source.tech_3d_available_all
        // Nested objects and object arrays are handed to Copier with their class. Strings and
        // primitives are assigned directly, and strings can be shared because they are immutable.
        copy.additional_data = Copier.cloneArray(source.additional_data, AdditionalDataInfo::class.java)
        copy.allow_download = source.allow_download
        copy.badgeName = source.badgeName
        // copyOf gives the copy its own int array, so writing copy.categories[0] = 5 leaves
        // source.categories unchanged. A null array stays null through ?.
        copy.categories = source.categories?.copyOf()
        copy.compilation = Copier.cloneObject(source.compilation, Compilation::class.java)
        copy.compilation_title = source.compilation_title
        // The enum array goes through Copier.cloneArray like the other object arrays, keyed by
        // ContentPaidType.
        copy.content_paid_types = Copier.cloneArray(source.content_paid_types, ContentPaidType::class.java)
        copy.country = source.country
        copy.description = source.description
        copy.drmOnly = source.drmOnly
        copy.duration = source.duration
        copy.duration_minutes = source.duration_minutes
        copy.tech_dv_available = source.tech_dv_available
        copy.tech_dv_available_all = source.tech_dv_available_all
        copy.episode = source.episode
        copy.episode_count = source.episode_count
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
        copy.isVirtualSeason = source.isVirtualSeason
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
        // restrict takes the same Copier route as the nested objects, keyed by the boxed Integer
        // class.
        copy.restrict = Copier.cloneObject(source.restrict, Int::class.javaObjectType)
        copy.season = source.season
        copy.season_title = source.season_title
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
        copy.used_to_be_paid = source.used_to_be_paid
        copy.watch_time = source.watch_time
        copy.year = source.year
        copy.years = source.years?.copyOf()
        // The copy compares equal to source under equals below as long as each Copier result
        // equals its original.
        return copy
    }

    /**
     * Returns one fixed constant on every call. This class never reads the value back itself.
     */
    override fun getCurrentVersion(): Int {
        return 2102818297
    }

    /**
     * Starts at 1 and, for each property in the equals order, multiplies the running value by 31
     * and adds that property's hash. Int overflow wraps around silently. Null arrays and null
     * objects contribute 0 through Arrays.hashCode and Objects.hashCode.
     */
    override fun hashCode(obj: UserlistContent): Int {
        var result = 1
        // 1231 for true and 1237 for false are the values java.lang.Boolean.hashCode uses. Trace:
        // starting from 1, a true first flag gives 31 * 1 + 1231 = 1262. A false second flag then
        // gives 31 * 1262 + 1237 = 40359.
        result = 31 * result + if (obj.tech_3d_available) 1231 else 1237
        result = 31 * result + if (obj.tech_3d_available_all) 1231 else 1237
        // Arrays.hashCode combines the elements' own hash codes. Two distinct arrays holding equal
        // elements therefore hash alike, just as Arrays.equals treats them as equal.
        result = 31 * result + Arrays.hashCode(obj.additional_data)
        result = 31 * result + if (obj.allow_download) 1231 else 1237
        result = 31 * result + Objects.hashCode(obj.badgeName)
        result = 31 * result + Arrays.hashCode(obj.categories)
        result = 31 * result + Objects.hashCode(obj.compilation)
        result = 31 * result + Objects.hashCode(obj.compilation_title)
        result = 31 * result + Arrays.hashCode(obj.content_paid_types)
        // Int properties are added unchanged, so a country of 7 adds exactly 7 after the multiply.
        result = 31 * result + obj.country
        result = 31 * result + Objects.hashCode(obj.description)
        result = 31 * result + if (obj.drmOnly) 1231 else 1237
        result = 31 * result + Objects.hashCode(obj.duration)
        result = 31 * result + obj.duration_minutes
        result = 31 * result + if (obj.tech_dv_available) 1231 else 1237
        result = 31 * result + if (obj.tech_dv_available_all) 1231 else 1237
        result = 31 * result + obj.episode
        result = 31 * result + obj.episode_count
        result = 31 * result + Objects.hashCode(obj.extra_properties)
        result = 31 * result + if (obj.fake) 1231 else 1237
        result = 31 * result + if (obj.tech_full_hd_available) 1231 else 1237
        result = 31 * result + if (obj.tech_full_hd_available_all) 1231 else 1237
        result = 31 * result + Arrays.hashCode(obj.genres)
        result = 31 * result + if (obj.tech_5_1_available) 1231 else 1237
        result = 31 * result + if (obj.has_awards) 1231 else 1237
        result = 31 * result + if (obj.has_creators) 1231 else 1237
        result = 31 * result + if (obj.has_reviews) 1231 else 1237
        result = 31 * result + if (obj.tech_hd_available) 1231 else 1237
        result = 31 * result + if (obj.tech_hd_available_all) 1231 else 1237
        result = 31 * result + if (obj.tech_hdr_available) 1231 else 1237
        result = 31 * result + if (obj.tech_hdr_available_all) 1231 else 1237
        result = 31 * result + if (obj.tech_hdr_plus_available) 1231 else 1237
        result = 31 * result + if (obj.tech_hdr_plus_available_all) 1231 else 1237
        result = 31 * result + Objects.hashCode(obj.hru)
        result = 31 * result + obj.id
        // toInt() truncates toward zero, so ratings of 7.2 and 7.9 both add 7. They still differ
        // under equals, which only costs a hash collision. Values that equals treats as the same
        // always truncate to the same int.
        result = 31 * result + obj.imdb_rating.toInt()
        result = 31 * result + if (obj.is_mobile_package_available) 1231 else 1237
        result = 31 * result + if (obj.isVirtualSeason) 1231 else 1237
        result = 31 * result + Objects.hashCode(obj.ivi_pseudo_release_date)
        result = 31 * result + obj.ivi_rating_10.toInt()
        result = 31 * result + Objects.hashCode(obj.ivi_release_date)
        result = 31 * result + Objects.hashCode(obj.ivi_release_info)
        result = 31 * result + obj.kind
        result = 31 * result + obj.kp_rating.toInt()
        result = 31 * result + Arrays.hashCode(obj.localizations)
        result = 31 * result + Arrays.hashCode(obj.poster_originals)
        result = 31 * result + if (obj.preorderable) 1231 else 1237
        result = 31 * result + Arrays.hashCode(obj.preview)
        result = 31 * result + Objects.hashCode(obj.productOptions)
        result = 31 * result + Arrays.hashCode(obj.promo_images)
        result = 31 * result + Arrays.hashCode(obj.properties)
        result = 31 * result + obj.purchased_seasons_count
        result = 31 * result + Objects.hashCode(obj.rating)
        result = 31 * result + Arrays.hashCode(obj.replicas)
        result = 31 * result + Arrays.hashCode(obj.replicasProductOptions)
        result = 31 * result + Objects.hashCode(obj.restrict)
        result = 31 * result + obj.season
        result = 31 * result + Objects.hashCode(obj.season_title)
        result = 31 * result + Arrays.hashCode(obj.seasons)
        result = 31 * result + Objects.hashCode(obj.share_link)
        result = 31 * result + Arrays.hashCode(obj.shields)
        result = 31 * result + Arrays.hashCode(obj.subscription_names)
        result = 31 * result + Arrays.hashCode(obj.subtitles)
        result = 31 * result + Objects.hashCode(obj.synopsis)
        result = 31 * result + Arrays.hashCode(obj.thumb_originals)
        result = 31 * result + Objects.hashCode(obj.title)
        result = 31 * result + if (obj.tech_uhd_available) 1231 else 1237
        result = 31 * result + if (obj.tech_uhd_available_all) 1231 else 1237
        result = 31 * result + if (obj.unavailable_on_current_subsite) 1231 else 1237
        result = 31 * result + if (obj.used_to_be_paid) 1231 else 1237
        result = 31 * result + obj.watch_time
        result = 31 * result + obj.year
        result = 31 * result + Arrays.hashCode(obj.years)
        // Reordering the lines above changes the hash of every object, even though equality is
        // unaffected.
        return result
    }

    /**
     * Compares the same fields hashCode mixes. Adding a field to one
     * method without the other breaks the rule that equal objects must have equal hashes. The &&
     * chain stops at the first difference. Arrays.equals treats two null arrays as equal and a
     * null against a non-null array as unequal. Objects.equals does the same for single values.
     * Floats are compared with ==, so 0.0 and -0.0 count as equal.
     */
    override fun equals(obj1: UserlistContent, obj2: UserlistContent): Boolean {
        // Arrays.equals on the object arrays compares element by element with each element's own
        // equals, so the comparison is only as deep as those element types make it. Objects.equals
        // likewise defers to the nested object's equals.
        return obj1.tech_3d_available == obj2.tech_3d_available
                && obj1.tech_3d_available_all == obj2.tech_3d_available_all
                && Arrays.equals(obj1.additional_data, obj2.additional_data)
                && obj1.allow_download == obj2.allow_download
                && Objects.equals(obj1.badgeName, obj2.badgeName)
                && Arrays.equals(obj1.categories, obj2.categories)
                && Objects.equals(obj1.compilation, obj2.compilation)
                && Objects.equals(obj1.compilation_title, obj2.compilation_title)
                && Arrays.equals(obj1.content_paid_types, obj2.content_paid_types)
                && obj1.country == obj2.country
                && Objects.equals(obj1.description, obj2.description)
                && obj1.drmOnly == obj2.drmOnly
                && Objects.equals(obj1.duration, obj2.duration)
                && obj1.duration_minutes == obj2.duration_minutes
                && obj1.tech_dv_available == obj2.tech_dv_available
                && obj1.tech_dv_available_all == obj2.tech_dv_available_all
                && obj1.episode == obj2.episode
                && obj1.episode_count == obj2.episode_count
                && Objects.equals(obj1.extra_properties, obj2.extra_properties)
                && obj1.fake == obj2.fake
                && obj1.tech_full_hd_available == obj2.tech_full_hd_available
                && obj1.tech_full_hd_available_all == obj2.tech_full_hd_available_all
                && Arrays.equals(obj1.genres, obj2.genres)
                && obj1.tech_5_1_available == obj2.tech_5_1_available
                && obj1.has_awards == obj2.has_awards
                && obj1.has_creators == obj2.has_creators
                && obj1.has_reviews == obj2.has_reviews
                && obj1.tech_hd_available == obj2.tech_hd_available
                && obj1.tech_hd_available_all == obj2.tech_hd_available_all
                && obj1.tech_hdr_available == obj2.tech_hdr_available
                && obj1.tech_hdr_available_all == obj2.tech_hdr_available_all
                && obj1.tech_hdr_plus_available == obj2.tech_hdr_plus_available
                && obj1.tech_hdr_plus_available_all == obj2.tech_hdr_plus_available_all
                && Objects.equals(obj1.hru, obj2.hru)
                && obj1.id == obj2.id
                && obj1.imdb_rating == obj2.imdb_rating
                && obj1.is_mobile_package_available == obj2.is_mobile_package_available
                && obj1.isVirtualSeason == obj2.isVirtualSeason
                && Objects.equals(obj1.ivi_pseudo_release_date, obj2.ivi_pseudo_release_date)
                && obj1.ivi_rating_10 == obj2.ivi_rating_10
                && Objects.equals(obj1.ivi_release_date, obj2.ivi_release_date)
                && Objects.equals(obj1.ivi_release_info, obj2.ivi_release_info)
                && obj1.kind == obj2.kind
                && obj1.kp_rating == obj2.kp_rating
                && Arrays.equals(obj1.localizations, obj2.localizations)
                && Arrays.equals(obj1.poster_originals, obj2.poster_originals)
                && obj1.preorderable == obj2.preorderable
                && Arrays.equals(obj1.preview, obj2.preview)
                && Objects.equals(obj1.productOptions, obj2.productOptions)
                && Arrays.equals(obj1.promo_images, obj2.promo_images)
                && Arrays.equals(obj1.properties, obj2.properties)
                && obj1.purchased_seasons_count == obj2.purchased_seasons_count
                && Objects.equals(obj1.rating, obj2.rating)
                && Arrays.equals(obj1.replicas, obj2.replicas)
                && Arrays.equals(obj1.replicasProductOptions, obj2.replicasProductOptions)
                && Objects.equals(obj1.restrict, obj2.restrict)
                && obj1.season == obj2.season
                && Objects.equals(obj1.season_title, obj2.season_title)
                && Arrays.equals(obj1.seasons, obj2.seasons)
                && Objects.equals(obj1.share_link, obj2.share_link)
                && Arrays.equals(obj1.shields, obj2.shields)
                && Arrays.equals(obj1.subscription_names, obj2.subscription_names)
                && Arrays.equals(obj1.subtitles, obj2.subtitles)
                && Objects.equals(obj1.synopsis, obj2.synopsis)
                && Arrays.equals(obj1.thumb_originals, obj2.thumb_originals)
                && Objects.equals(obj1.title, obj2.title)
                && obj1.tech_uhd_available == obj2.tech_uhd_available
                && obj1.tech_uhd_available_all == obj2.tech_uhd_available_all
                && obj1.unavailable_on_current_subsite == obj2.unavailable_on_current_subsite
                && obj1.used_to_be_paid == obj2.used_to_be_paid
                && obj1.watch_time == obj2.watch_time
                && obj1.year == obj2.year
                && Arrays.equals(obj1.years, obj2.years)
    }

    /**
     * Labels use the property names, not the JSON keys, so poster_originals prints under that name
     * even though it is read from "posters". The leading _class_ entry names the model type.
     */
    override fun toString(obj: UserlistContent): String {
        // Arrays.toString and Objects.toString print "null" for absent values instead of throwing.
        return "{ _class_=ru.valvonex.models.content.UserlistContent," +
                " tech_3d_available=" + obj.tech_3d_available +
                ", tech_3d_available_all=" + obj.tech_3d_available_all +
                ", additional_data=" + Arrays.toString(obj.additional_data) +
                ", allow_download=" + obj.allow_download +
                ", badgeName=" + Objects.toString(obj.badgeName) +
                ", categories=" + Arrays.toString(obj.categories) +
                ", compilation=" + Objects.toString(obj.compilation) +
                ", compilation_title=" + Objects.toString(obj.compilation_title) +
                ", content_paid_types=" + Arrays.toString(obj.content_paid_types) +
                ", country=" + obj.country +
                ", description=" + Objects.toString(obj.description) +
                ", drmOnly=" + obj.drmOnly +
                ", duration=" + Objects.toString(obj.duration) +
                ", duration_minutes=" + obj.duration_minutes +
                ", tech_dv_available=" + obj.tech_dv_available +
                ", tech_dv_available_all=" + obj.tech_dv_available_all +
                ", episode=" + obj.episode +
                ", episode_count=" + obj.episode_count +
                ", extra_properties=" + Objects.toString(obj.extra_properties) +
                ", fake=" + obj.fake +
                ", tech_full_hd_available=" + obj.tech_full_hd_available +
                ", tech_full_hd_available_all=" + obj.tech_full_hd_available_all +
                ", genres=" + Arrays.toString(obj.genres) +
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
                ", isVirtualSeason=" + obj.isVirtualSeason +
                ", ivi_pseudo_release_date=" + Objects.toString(obj.ivi_pseudo_release_date) +
                ", ivi_rating_10=" + obj.ivi_rating_10 +
                ", ivi_release_date=" + Objects.toString(obj.ivi_release_date) +
                ", ivi_release_info=" + Objects.toString(obj.ivi_release_info) +
                ", kind=" + obj.kind +
                ", kp_rating=" + obj.kp_rating +
                ", localizations=" + Arrays.toString(obj.localizations) +
                ", poster_originals=" + Arrays.toString(obj.poster_originals) +
                ", preorderable=" + obj.preorderable +
                ", preview=" + Arrays.toString(obj.preview) +
                ", productOptions=" + Objects.toString(obj.productOptions) +
                ", promo_images=" + Arrays.toString(obj.promo_images) +
                ", properties=" + Arrays.toString(obj.properties) +
                ", purchased_seasons_count=" + obj.purchased_seasons_count +
                ", rating=" + Objects.toString(obj.rating) +
                ", replicas=" + Arrays.toString(obj.replicas) +
                ", replicasProductOptions=" + Arrays.toString(obj.replicasProductOptions) +
                ", restrict=" + Objects.toString(obj.restrict) +
                ", season=" + obj.season +
                ", season_title=" + Objects.toString(obj.season_title) +
                ", seasons=" + Arrays.toString(obj.seasons) +
                ", share_link=" + Objects.toString(obj.share_link) +
                ", shields=" + Arrays.toString(obj.shields) +
                ", subscription_names=" + Arrays.toString(obj.subscription_names) +
                ", subtitles=" + Arrays.toString(obj.subtitles) +
                ", synopsis=" + Objects.toString(obj.synopsis) +
                ", thumb_originals=" + Arrays.toString(obj.thumb_originals) +
                ", title=" + Objects.toString(obj.title) +
                ", tech_uhd_available=" + obj.tech_uhd_available +
                ", tech_uhd_available_all=" + obj.tech_uhd_available_all +
                ", unavailable_on_current_subsite=" + obj.unavailable_on_current_subsite +
                ", used_to_be_paid=" + obj.used_to_be_paid +
                ", watch_time=" + obj.watch_time +
                ", year=" + obj.year +
                ", years=" + Arrays.toString(obj.years) +
                " }"
    }
}
