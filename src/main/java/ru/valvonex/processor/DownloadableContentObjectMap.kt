/*
 * Converts DownloadableContent between JSON, a sequential Parcel and in-memory copies, and
 * supplies the value operations the mapping framework calls on it. JSON arrives one key at a time:
 * the field-name read picks a JacksonJsoner helper for each key and writes the result into an
 * object, typically one made by create. The Parcel read restores all properties in one fixed
 * sequence. clone, hashCode, equals and toString walk the same property list in the same order,
 * which is alphabetical by JSON key spelling rather than by property name. No state is kept
 * between calls; each method works only on the objects passed in.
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
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.DownloadableContent
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Subtitle
import ru.valvonex.models.promo.PromoImage

/**
 * Stateless ObjectMap for DownloadableContent: it has no fields, so each method either builds a
 * new instance or reads and writes the properties of the instances it is given.
 */
class DownloadableContentObjectMap : ObjectMap<DownloadableContent> {
    /**
     * Returns the same constant on every call; nothing in this class computes or checks it, so
     * adding, removing or reordering fields below leaves it unchanged unless it is edited by hand.
     */
    override fun getCurrentVersion(): Int {
        return 722366041;
    }

    /**
     * Gives an empty instance from the no-argument constructor; clone starts from this object and
     * then overwrites each property it lists.
     */
    override fun create(): DownloadableContent {
        return DownloadableContent()
    }

    /**
     * Allocates an array of the requested length whose slots all start as null; a size of zero
     * gives an empty array, and a negative size throws NegativeArraySizeException.
     */
    override fun createArray(size: Int): Array<DownloadableContent?> {
        return arrayOfNulls(size)
    }

    /**
     * Fills one property from the value at the parser's current token and reports whether the key
     * was recognised. Matching is exact and case-sensitive on the wire name, which often differs
     * from the property name (thumbs, posters, drm_only, badge_name, has_5_1 and the *_available
     * keys). Each known branch consumes the value and returns true. An unknown key returns false
     * without touching the parser or the object. A key that appears twice simply overwrites the
     * earlier value.
     */
    override fun read(fieldName: String, obj: DownloadableContent, jn: JsonParser, jnode: JsonNode?): Boolean {
        when (fieldName) {
            "has_awards" -> {
                // tryParseBoolean is used for every flag key in this method, and its result is
                // stored directly with no default applied here.
                obj.has_awards = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "ivi_release_info" -> {
                // Single nested objects go through readObject with both the streaming parser and
                // the optional tree node jnode; arrays of objects use readArray with the same
                // pair.
                obj.ivi_release_info = JacksonJsoner.readObject(jn, jnode, ReleaseInfo::class.java)
                return true
            }

            "has_reviews" -> {
                obj.has_reviews = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "content_paid_types" -> {
                // The enum class is passed so the helper can produce ContentPaidType values for
                // the array.
                obj.content_paid_types = JacksonJsoner.readEnumArray(jn, ContentPaidType::class.java)
                return true
            }

            "used_to_be_paid" -> {
                obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "thumbs" -> {
                // The wire key thumbs fills thumb_originals, and posters below fills
                // poster_originals; renaming either side breaks the match without an error,
                // because an unknown key only falls through to false.
                obj.thumb_originals = JacksonJsoner.readArray(jn, jnode, Image::class.java)
                return true
            }

            "is_mobile_package_available" -> {
                obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "drm_only" -> {
                // The snake_case key drm_only is stored in the camelCase property drmOnly.
                obj.drmOnly = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "fake" -> {
                obj.fake = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "categories" -> {
                // categories, genres, replicas and years are the four int-array keys read with
                // readIntArray; they are also the four arrays that clone duplicates with
                // Arrays.copyOf.
                obj.categories = JacksonJsoner.readIntArray(jn)
                return true
            }

            "posters" -> {
                obj.poster_originals = JacksonJsoner.readArray(jn, jnode, Image::class.java)
                return true
            }

            "description" -> {
                // Jackson's valueAsString gives null for a JSON null or for an object or array,
                // and the property is then set to null. Otherwise the text is interned, so equal
                // strings across many parsed objects share one instance. Every plain string key in
                // this method follows this pattern.
                val value = jn.valueAsString
                obj.description = if (value != null) value.intern() else null
                return true
            }

            "genres" -> {
                obj.genres = JacksonJsoner.readIntArray(jn)
                return true
            }

            "hru" -> {
                val value = jn.valueAsString
                obj.hru = if (value != null) value.intern() else null
                return true
            }

            "replicas" -> {
                obj.replicas = JacksonJsoner.readIntArray(jn)
                return true
            }

            "hdr10plus_available" -> {
                // All video-capability keys (hdr10plus, hdr10, uhd, fullhd, hd, dv, 3d and
                // has_5_1) map to properties prefixed with tech_, and each plain key and its _all
                // variant are separate booleans.
                obj.tech_hdr_plus_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "badge_name" -> {
                val value = jn.valueAsString
                obj.badgeName = if (value != null) value.intern() else null
                return true
            }

            "ivi_rating_10" -> {
                // ivi_rating_10, kp_rating and imdb_rating are read as floats; hashCode later
                // truncates them to whole numbers.
                obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(jn)
                return true
            }

            "productOptions" -> {
                // productOptions holds a single ProductOptions, while the key
                // replicasProductOptions holds an array of them. These two keys use camelCase on
                // the wire as well.
                obj.productOptions = JacksonJsoner.readObject(jn, jnode, ProductOptions::class.java)
                return true
            }

            "subscription_names" -> {
                obj.subscription_names = JacksonJsoner.readArray(jn, jnode, SubscriptionName::class.java)
                return true
            }

            "seasons" -> {
                // Each season entry is read as a SeasonExtraInfo object through readArray.
                obj.seasons = JacksonJsoner.readArray(jn, jnode, SeasonExtraInfo::class.java)
                return true
            }

            "synopsis" -> {
                val value = jn.valueAsString
                obj.synopsis = if (value != null) value.intern() else null
                return true
            }

            "uhd_available_all" -> {
                obj.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "hd_available_all" -> {
                obj.tech_hd_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "has_creators" -> {
                obj.has_creators = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "dv_available" -> {
                obj.tech_dv_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "ivi_release_date" -> {
                val value = jn.valueAsString
                obj.ivi_release_date = if (value != null) value.intern() else null
                return true
            }

            "dv_available_all" -> {
                obj.tech_dv_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "localizations" -> {
                obj.localizations = JacksonJsoner.readArray(jn, jnode, DescriptorLocalization::class.java)
                return true
            }

            "kp_rating" -> {
                obj.kp_rating = JacksonJsoner.tryParseFloat(jn)
                return true
            }

            "hd_available" -> {
                obj.tech_hd_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "uhd_available" -> {
                obj.tech_uhd_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "allow_download" -> {
                obj.allow_download = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "fullhd_available_all" -> {
                obj.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "year" -> {
                // year is a single integer, while years under its own key is an int array. Both
                // are stored, and neither is derived from the other.
                obj.year = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "has_5_1" -> {
                obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "properties" -> {
                obj.properties = JacksonJsoner.readArray(jn, jnode, Property::class.java)
                return true
            }

            "ivi_pseudo_release_date" -> {
                val value = jn.valueAsString
                obj.ivi_pseudo_release_date = if (value != null) value.intern() else null
                return true
            }

            "hdr10_available_all" -> {
                obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "duration" -> {
                val value = jn.valueAsString
                obj.duration = if (value != null) value.intern() else null
                return true
            }

            "purchased_seasons_count" -> {
                obj.purchased_seasons_count = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "years" -> {
                obj.years = JacksonJsoner.readIntArray(jn)
                return true
            }

            "hdr10plus_available_all" -> {
                obj.tech_hdr_plus_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "replicasProductOptions" -> {
                obj.replicasProductOptions = JacksonJsoner.readArray(jn, jnode, ProductOptions::class.java)
                return true
            }

            "hdr10_available" -> {
                obj.tech_hdr_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "duration_minutes" -> {
                obj.duration_minutes = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "kind" -> {
                obj.kind = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "episode_count" -> {
                obj.episode_count = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "restrict" -> {
                // restrict is read through readObject with the boxed Int class rather than
                // tryParseInteger. The rest of the class treats it as an object too, through
                // Serializer.read, Copier.cloneObject, Objects.hashCode and Objects.equals.
                obj.restrict = JacksonJsoner.readObject(jn, jnode, Int::class.javaObjectType)
                return true
            }

            "preorderable" -> {
                obj.preorderable = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "3d_available" -> {
                // This key begins with a digit, so it is matched only as a string literal and
                // fills tech_3d_available.
                obj.tech_3d_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "country" -> {
                obj.country = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "share_link" -> {
                val value = jn.valueAsString
                obj.share_link = if (value != null) value.intern() else null
                return true
            }

            "additional_data" -> {
                obj.additional_data = JacksonJsoner.readArray(jn, jnode, AdditionalDataInfo::class.java)
                return true
            }

            "fullhd_available" -> {
                obj.tech_full_hd_available = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "3d_available_all" -> {
                obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "preview" -> {
                obj.preview = JacksonJsoner.readArray(jn, jnode, Image::class.java)
                return true
            }

            "rating" -> {
                obj.rating = JacksonJsoner.readObject(jn, jnode, Rating::class.java)
                return true
            }

            "promo_images" -> {
                obj.promo_images = JacksonJsoner.readArray(jn, jnode, PromoImage::class.java)
                return true
            }

            "shields" -> {
                obj.shields = JacksonJsoner.readArray(jn, jnode, ContentShield::class.java)
                return true
            }

            "unavailable_on_current_subsite" -> {
                obj.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(jn)
                return true
            }

            "id" -> {
                // id is set like any other integer key; the position of a key in the JSON input
                // does not matter to this method.
                obj.id = JacksonJsoner.tryParseInteger(jn)
                return true
            }

            "title" -> {
                val value = jn.valueAsString
                obj.title = if (value != null) value.intern() else null
                return true
            }

            "imdb_rating" -> {
                obj.imdb_rating = JacksonJsoner.tryParseFloat(jn)
                return true
            }

            "subtitles" -> {
                obj.subtitles = JacksonJsoner.readArray(jn, jnode, Subtitle::class.java)
                return true
            }

            "extra_properties" -> {
                obj.extra_properties = JacksonJsoner.readObject(jn, jnode, ExtraProperties::class.java)
                return true
            }

            else -> return false
        }
    }

    /**
     * Restores every property from a Parcel by reading values strictly one after another, in the
     * alphabetical order of the JSON keys, from 3d_available first to years last. The Parcel
     * carries no field names, so each read consumes whatever comes next. Swapping two reads, or
     * inserting one, shifts every later value onto the wrong property or type. Booleans, arrays
     * and nested objects go through Serializer helpers; plain ints, floats and strings are read
     * from the parcel directly.
     */
    override fun read(obj: DownloadableContent, parcel: Parcel) {
        obj.tech_3d_available = Serializer.readBoolean(parcel)
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        // Strings are interned as in the JSON path, and a null from readString stays null.
        val value = parcel.readString()
        obj.badgeName = if (value != null) value.intern() else null
        obj.categories = Serializer.readIntArray(parcel)
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // Ints and floats come from readInt and readFloat, which return primitives, so these
        // properties always receive a number here.
        obj.country = parcel.readInt()
        val value1 = parcel.readString()
        obj.description = if (value1 != null) value1.intern() else null
        obj.drmOnly = Serializer.readBoolean(parcel)
        val value2 = parcel.readString()
        obj.duration = if (value2 != null) value2.intern() else null
        obj.duration_minutes = parcel.readInt()
        obj.tech_dv_available = Serializer.readBoolean(parcel)
        obj.tech_dv_available_all = Serializer.readBoolean(parcel)
        obj.episode_count = parcel.readInt()
        // Single nested objects use Serializer.read with their class, and arrays use
        // Serializer.readArray; the next read begins where each of these stops.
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
        val value3 = parcel.readString()
        obj.hru = if (value3 != null) value3.intern() else null
        // id is read in key order, between hru and imdb_rating, not first.
        obj.id = parcel.readInt()
        obj.imdb_rating = parcel.readFloat()
        obj.is_mobile_package_available = Serializer.readBoolean(parcel)
        val value4 = parcel.readString()
        obj.ivi_pseudo_release_date = if (value4 != null) value4.intern() else null
        obj.ivi_rating_10 = parcel.readFloat()
        val value5 = parcel.readString()
        obj.ivi_release_date = if (value5 != null) value5.intern() else null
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
        // restrict is read through Serializer.read with the boxed Int class, the same path as
        // nested objects, rather than with readInt.
        obj.restrict = Serializer.read(parcel, Int::class.javaObjectType)
        obj.seasons = Serializer.readArray(parcel, SeasonExtraInfo::class.java)
        val value6 = parcel.readString()
        obj.share_link = if (value6 != null) value6.intern() else null
        obj.shields = Serializer.readArray(parcel, ContentShield::class.java)
        obj.subscription_names = Serializer.readArray(parcel, SubscriptionName::class.java)
        obj.subtitles = Serializer.readArray(parcel, Subtitle::class.java)
        val value7 = parcel.readString()
        obj.synopsis = if (value7 != null) value7.intern() else null
        obj.thumb_originals = Serializer.readArray(parcel, Image::class.java)
        val value8 = parcel.readString()
        obj.title = if (value8 != null) value8.intern() else null
        obj.tech_uhd_available = Serializer.readBoolean(parcel)
        obj.tech_uhd_available_all = Serializer.readBoolean(parcel)
        obj.unavailable_on_current_subsite = Serializer.readBoolean(parcel)
        obj.used_to_be_paid = Serializer.readBoolean(parcel)
        obj.year = parcel.readInt()
        obj.years = Serializer.readIntArray(parcel)
    }

    /**
     * Builds a fresh instance with create and copies each property. Strings are shared by
     * reference; String is immutable, so neither object can change the other's text. Primitive
     * values are copied by assignment. Int arrays are duplicated, and object and object-array
     * properties go through Copier.cloneObject and Copier.cloneArray with their classes.
     */
    override fun clone(`val`: DownloadableContent): DownloadableContent {
        val obj = create()
        obj.tech_3d_available = `val`.tech_3d_available
        obj.tech_3d_available_all = `val`.tech_3d_available_all
        obj.additional_data = Copier.cloneArray(`val`.additional_data, AdditionalDataInfo::class.java)
        obj.allow_download = `val`.allow_download
        obj.badgeName = `val`.badgeName
        // The null check comes first because the !! would throw on a null array. A null source
        // gives a null copy, an empty array gives a new empty array, and changes to the copy's
        // elements do not reach the source.
        obj.categories = if (`val`.categories == null) null else Arrays.copyOf(`val`.categories!!, `val`.categories!!.size)
        obj.content_paid_types = Copier.cloneArray(`val`.content_paid_types, ContentPaidType::class.java)
        obj.country = `val`.country
        obj.description = `val`.description
        obj.drmOnly = `val`.drmOnly
        obj.duration = `val`.duration
        obj.duration_minutes = `val`.duration_minutes
        obj.tech_dv_available = `val`.tech_dv_available
        obj.tech_dv_available_all = `val`.tech_dv_available_all
        obj.episode_count = `val`.episode_count
        // extra_properties, ivi_release_info, productOptions, rating and restrict are the
        // single-object properties, and each is passed to Copier.cloneObject with its class.
        obj.extra_properties = Copier.cloneObject(`val`.extra_properties, ExtraProperties::class.java)
        obj.fake = `val`.fake
        obj.tech_full_hd_available = `val`.tech_full_hd_available
        obj.tech_full_hd_available_all = `val`.tech_full_hd_available_all
        obj.genres = if (`val`.genres == null) null else Arrays.copyOf(`val`.genres!!, `val`.genres!!.size)
        obj.tech_5_1_available = `val`.tech_5_1_available
        obj.has_awards = `val`.has_awards
        obj.has_creators = `val`.has_creators
        obj.has_reviews = `val`.has_reviews
        obj.tech_hd_available = `val`.tech_hd_available
        obj.tech_hd_available_all = `val`.tech_hd_available_all
        obj.tech_hdr_available = `val`.tech_hdr_available
        obj.tech_hdr_available_all = `val`.tech_hdr_available_all
        obj.tech_hdr_plus_available = `val`.tech_hdr_plus_available
        obj.tech_hdr_plus_available_all = `val`.tech_hdr_plus_available_all
        obj.hru = `val`.hru
        obj.id = `val`.id
        obj.imdb_rating = `val`.imdb_rating
        obj.is_mobile_package_available = `val`.is_mobile_package_available
        obj.ivi_pseudo_release_date = `val`.ivi_pseudo_release_date
        obj.ivi_rating_10 = `val`.ivi_rating_10
        obj.ivi_release_date = `val`.ivi_release_date
        obj.ivi_release_info = Copier.cloneObject(`val`.ivi_release_info, ReleaseInfo::class.java)
        obj.kind = `val`.kind
        obj.kp_rating = `val`.kp_rating
        obj.localizations = Copier.cloneArray(`val`.localizations, DescriptorLocalization::class.java)
        obj.poster_originals = Copier.cloneArray(`val`.poster_originals, Image::class.java)
        obj.preorderable = `val`.preorderable
        obj.preview = Copier.cloneArray(`val`.preview, Image::class.java)
        obj.productOptions = Copier.cloneObject(`val`.productOptions, ProductOptions::class.java)
        obj.promo_images = Copier.cloneArray(`val`.promo_images, PromoImage::class.java)
        obj.properties = Copier.cloneArray(`val`.properties, Property::class.java)
        obj.purchased_seasons_count = `val`.purchased_seasons_count
        obj.rating = Copier.cloneObject(`val`.rating, Rating::class.java)
        obj.replicas = if (`val`.replicas == null) null else Arrays.copyOf(`val`.replicas!!, `val`.replicas!!.size)
        obj.replicasProductOptions = Copier.cloneArray(`val`.replicasProductOptions, ProductOptions::class.java)
        // restrict is cloned with the boxed Int class, matching how it is read from JSON and from
        // the Parcel.
        obj.restrict = Copier.cloneObject(`val`.restrict, Int::class.javaObjectType)
        obj.seasons = Copier.cloneArray(`val`.seasons, SeasonExtraInfo::class.java)
        obj.share_link = `val`.share_link
        obj.shields = Copier.cloneArray(`val`.shields, ContentShield::class.java)
        obj.subscription_names = Copier.cloneArray(`val`.subscription_names, SubscriptionName::class.java)
        obj.subtitles = Copier.cloneArray(`val`.subtitles, Subtitle::class.java)
        obj.synopsis = `val`.synopsis
        obj.thumb_originals = Copier.cloneArray(`val`.thumb_originals, Image::class.java)
        obj.title = `val`.title
        obj.tech_uhd_available = `val`.tech_uhd_available
        obj.tech_uhd_available_all = `val`.tech_uhd_available_all
        obj.unavailable_on_current_subsite = `val`.unavailable_on_current_subsite
        obj.used_to_be_paid = `val`.used_to_be_paid
        obj.year = `val`.year
        obj.years = if (`val`.years == null) null else Arrays.copyOf(`val`.years!!, `val`.years!!.size)
        return obj
    }

    /**
     * Combines every property into one Int using the usual multiply-by-31 chain, over the same
     * properties as equals, so objects that equals accepts produce the same hash. Booleans add
     * 1231 or 1237, the values Boolean.hashCode uses. Nulls add 0 through Objects.hashCode and
     * Arrays.hashCode. The arithmetic wraps on overflow without error. For example, starting at 1,
     * a true tech_3d_available gives 1*31+1231 = 1262, and a false tech_3d_available_all then
     * gives 1262*31+1237 = 40359.
     */
    override fun hashCode(`val`: DownloadableContent): Int {
        var hash: Int = 1
        hash = hash * 31 + if (`val`.tech_3d_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_3d_available_all) 1231 else 1237
        // Arrays.hashCode combines the element hashes, so two separate arrays with equal elements
        // hash the same, in line with Arrays.equals in equals.
        hash = hash * 31 + Arrays.hashCode(`val`.additional_data)
        hash = hash * 31 + if (`val`.allow_download) 1231 else 1237
        hash = hash * 31 + Objects.hashCode(`val`.badgeName)
        hash = hash * 31 + Arrays.hashCode(`val`.categories)
        hash = hash * 31 + Arrays.hashCode(`val`.content_paid_types)
        // Int properties are added as they are, and a negative value simply lowers the running
        // sum.
        hash = hash * 31 + `val`.country
        hash = hash * 31 + Objects.hashCode(`val`.description)
        hash = hash * 31 + if (`val`.drmOnly) 1231 else 1237
        hash = hash * 31 + Objects.hashCode(`val`.duration)
        hash = hash * 31 + `val`.duration_minutes
        hash = hash * 31 + if (`val`.tech_dv_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_dv_available_all) 1231 else 1237
        hash = hash * 31 + `val`.episode_count
        hash = hash * 31 + Objects.hashCode(`val`.extra_properties)
        hash = hash * 31 + if (`val`.fake) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_full_hd_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_full_hd_available_all) 1231 else 1237
        hash = hash * 31 + Arrays.hashCode(`val`.genres)
        hash = hash * 31 + if (`val`.tech_5_1_available) 1231 else 1237
        hash = hash * 31 + if (`val`.has_awards) 1231 else 1237
        hash = hash * 31 + if (`val`.has_creators) 1231 else 1237
        hash = hash * 31 + if (`val`.has_reviews) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_hd_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_hd_available_all) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_hdr_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_hdr_available_all) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_hdr_plus_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_hdr_plus_available_all) 1231 else 1237
        hash = hash * 31 + Objects.hashCode(`val`.hru)
        hash = hash * 31 + `val`.id
        // Ratings are truncated toward zero before mixing: 7.9 and 7.1 both add 7, and -0.5 adds
        // 0. Floats that == treats as equal, including 0.0 and -0.0, still truncate to the same
        // Int, so the hash stays in step with equals.
        hash = hash * 31 + `val`.imdb_rating.toInt()
        hash = hash * 31 + if (`val`.is_mobile_package_available) 1231 else 1237
        hash = hash * 31 + Objects.hashCode(`val`.ivi_pseudo_release_date)
        hash = hash * 31 + `val`.ivi_rating_10.toInt()
        hash = hash * 31 + Objects.hashCode(`val`.ivi_release_date)
        hash = hash * 31 + Objects.hashCode(`val`.ivi_release_info)
        hash = hash * 31 + `val`.kind
        hash = hash * 31 + `val`.kp_rating.toInt()
        hash = hash * 31 + Arrays.hashCode(`val`.localizations)
        hash = hash * 31 + Arrays.hashCode(`val`.poster_originals)
        hash = hash * 31 + if (`val`.preorderable) 1231 else 1237
        hash = hash * 31 + Arrays.hashCode(`val`.preview)
        hash = hash * 31 + Objects.hashCode(`val`.productOptions)
        hash = hash * 31 + Arrays.hashCode(`val`.promo_images)
        hash = hash * 31 + Arrays.hashCode(`val`.properties)
        hash = hash * 31 + `val`.purchased_seasons_count
        hash = hash * 31 + Objects.hashCode(`val`.rating)
        hash = hash * 31 + Arrays.hashCode(`val`.replicas)
        hash = hash * 31 + Arrays.hashCode(`val`.replicasProductOptions)
        hash = hash * 31 + Objects.hashCode(`val`.restrict)
        hash = hash * 31 + Arrays.hashCode(`val`.seasons)
        hash = hash * 31 + Objects.hashCode(`val`.share_link)
        hash = hash * 31 + Arrays.hashCode(`val`.shields)
        hash = hash * 31 + Arrays.hashCode(`val`.subscription_names)
        hash = hash * 31 + Arrays.hashCode(`val`.subtitles)
        hash = hash * 31 + Objects.hashCode(`val`.synopsis)
        hash = hash * 31 + Arrays.hashCode(`val`.thumb_originals)
        hash = hash * 31 + Objects.hashCode(`val`.title)
        hash = hash * 31 + if (`val`.tech_uhd_available) 1231 else 1237
        hash = hash * 31 + if (`val`.tech_uhd_available_all) 1231 else 1237
        hash = hash * 31 + if (`val`.unavailable_on_current_subsite) 1231 else 1237
        hash = hash * 31 + if (`val`.used_to_be_paid) 1231 else 1237
        hash = hash * 31 + `val`.year
        hash = hash * 31 + Arrays.hashCode(`val`.years)
        return hash
    }

    /**
     * Compares every property with short-circuit &&, returning false at the first mismatch. Arrays
     * are compared with Arrays.equals, which checks length and then each element; two null arrays
     * match, but null does not match an empty array. Other objects use Objects.equals, which also
     * treats two nulls as equal. Floats are compared with ==, so 0.0 and -0.0 match.
     */
    override fun equals(obj1: DownloadableContent, obj2: DownloadableContent): Boolean {
        return obj1.tech_3d_available == obj2.tech_3d_available && obj1.tech_3d_available_all == obj2.tech_3d_available_all && Arrays.equals(obj1.additional_data, obj2.additional_data) && obj1.allow_download == obj2.allow_download && Objects.equals(obj1.badgeName, obj2.badgeName) && Arrays.equals(obj1.categories, obj2.categories) && Arrays.equals(obj1.content_paid_types, obj2.content_paid_types) && obj1.country == obj2.country && Objects.equals(
            obj1.description,
            obj2.description
        ) && obj1.drmOnly == obj2.drmOnly && Objects.equals(
            obj1.duration,
            obj2.duration
        ) && obj1.duration_minutes == obj2.duration_minutes && obj1.tech_dv_available == obj2.tech_dv_available && obj1.tech_dv_available_all == obj2.tech_dv_available_all && obj1.episode_count == obj2.episode_count && Objects.equals(
            obj1.extra_properties,
            obj2.extra_properties
        ) && obj1.fake == obj2.fake && obj1.tech_full_hd_available == obj2.tech_full_hd_available && obj1.tech_full_hd_available_all == obj2.tech_full_hd_available_all && Arrays.equals(
            obj1.genres,
            obj2.genres
        ) && obj1.tech_5_1_available == obj2.tech_5_1_available && obj1.has_awards == obj2.has_awards && obj1.has_creators == obj2.has_creators && obj1.has_reviews == obj2.has_reviews && obj1.tech_hd_available == obj2.tech_hd_available && obj1.tech_hd_available_all == obj2.tech_hd_available_all && obj1.tech_hdr_available == obj2.tech_hdr_available && obj1.tech_hdr_available_all == obj2.tech_hdr_available_all && obj1.tech_hdr_plus_available == obj2.tech_hdr_plus_available && obj1.tech_hdr_plus_available_all == obj2.tech_hdr_plus_available_all && Objects.equals(
            obj1.hru,
            obj2.hru
        ) && obj1.id == obj2.id && (obj1.imdb_rating == obj2.imdb_rating) && obj1.is_mobile_package_available == obj2.is_mobile_package_available && Objects.equals(
            obj1.ivi_pseudo_release_date,
            obj2.ivi_pseudo_release_date
        ) && (obj1.ivi_rating_10 == obj2.ivi_rating_10) && Objects.equals(
            obj1.ivi_release_date,
            obj2.ivi_release_date
        ) && Objects.equals(
            obj1.ivi_release_info,
            obj2.ivi_release_info
        ) && obj1.kind == obj2.kind && (obj1.kp_rating == obj2.kp_rating) && Arrays.equals(
            obj1.localizations,
            obj2.localizations
        ) && Arrays.equals(obj1.poster_originals, obj2.poster_originals) && obj1.preorderable == obj2.preorderable && Arrays.equals(
            obj1.preview,
            obj2.preview
        ) && Objects.equals(obj1.productOptions, obj2.productOptions) && Arrays.equals(
            obj1.promo_images,
            obj2.promo_images
        ) && Arrays.equals(
            obj1.properties,
            obj2.properties
        ) && obj1.purchased_seasons_count == obj2.purchased_seasons_count && Objects.equals(
            obj1.rating,
            obj2.rating
        ) && Arrays.equals(obj1.replicas, obj2.replicas) && Arrays.equals(
            obj1.replicasProductOptions,
            obj2.replicasProductOptions
        ) && Objects.equals(
            obj1.restrict,
            obj2.restrict
        ) && Arrays.equals(obj1.seasons, obj2.seasons) && Objects.equals(
            obj1.share_link,
            obj2.share_link
        ) && Arrays.equals(obj1.shields, obj2.shields) && Arrays.equals(
            obj1.subscription_names,
            obj2.subscription_names
        ) && Arrays.equals(obj1.subtitles, obj2.subtitles) && Objects.equals(
            obj1.synopsis,
            obj2.synopsis
        ) && Arrays.equals(obj1.thumb_originals, obj2.thumb_originals) && Objects.equals(
            obj1.title,
            obj2.title
        ) && obj1.tech_uhd_available == obj2.tech_uhd_available && obj1.tech_uhd_available_all == obj2.tech_uhd_available_all && obj1.unavailable_on_current_subsite == obj2.unavailable_on_current_subsite && obj1.used_to_be_paid == obj2.used_to_be_paid && obj1.year == obj2.year && Arrays.equals(
            obj1.years,
            obj2.years
        )
    }

    /**
     * Builds a readable dump: a class marker, then name=value pairs in the same order as equals,
     * all inside braces, for example "{ _class_=…DownloadableContent, tech_3d_available=true, …
     * }". The names are property names, not JSON keys, so thumb_originals appears instead of
     * thumbs. Null strings and objects print as null through Objects.toString, arrays print their
     * elements or null through Arrays.toString, and nested objects rely on their own toString.
     */
    override fun toString(`val`: DownloadableContent): String {
        var s = "{ "
        // The class name is a literal, so renaming or moving DownloadableContent does not change
        // this text.
        s += "_class_=ru.valvonex.models.content.DownloadableContent"
        s += ", tech_3d_available=" + `val`.tech_3d_available
        s += ", tech_3d_available_all=" + `val`.tech_3d_available_all
        s += ", additional_data=" + java.util.Arrays.toString(`val`.additional_data)
        s += ", allow_download=" + `val`.allow_download
        s += ", badgeName=" + java.util.Objects.toString(`val`.badgeName)
        s += ", categories=" + java.util.Arrays.toString(`val`.categories)
        s += ", content_paid_types=" + java.util.Arrays.toString(`val`.content_paid_types)
        s += ", country=" + `val`.country
        s += ", description=" + java.util.Objects.toString(`val`.description)
        s += ", drmOnly=" + `val`.drmOnly
        s += ", duration=" + java.util.Objects.toString(`val`.duration)
        s += ", duration_minutes=" + `val`.duration_minutes
        s += ", tech_dv_available=" + `val`.tech_dv_available
        s += ", tech_dv_available_all=" + `val`.tech_dv_available_all
        s += ", episode_count=" + `val`.episode_count
        s += ", extra_properties=" + java.util.Objects.toString(`val`.extra_properties)
        s += ", fake=" + `val`.fake
        s += ", tech_full_hd_available=" + `val`.tech_full_hd_available
        s += ", tech_full_hd_available_all=" + `val`.tech_full_hd_available_all
        s += ", genres=" + java.util.Arrays.toString(`val`.genres)
        s += ", tech_5_1_available=" + `val`.tech_5_1_available
        s += ", has_awards=" + `val`.has_awards
        s += ", has_creators=" + `val`.has_creators
        s += ", has_reviews=" + `val`.has_reviews
        s += ", tech_hd_available=" + `val`.tech_hd_available
        s += ", tech_hd_available_all=" + `val`.tech_hd_available_all
        s += ", tech_hdr_available=" + `val`.tech_hdr_available
        s += ", tech_hdr_available_all=" + `val`.tech_hdr_available_all
        s += ", tech_hdr_plus_available=" + `val`.tech_hdr_plus_available
        s += ", tech_hdr_plus_available_all=" + `val`.tech_hdr_plus_available_all
        s += ", hru=" + java.util.Objects.toString(`val`.hru)
        s += ", id=" + `val`.id
        s += ", imdb_rating=" + `val`.imdb_rating
        s += ", is_mobile_package_available=" + `val`.is_mobile_package_available
        s += ", ivi_pseudo_release_date=" + java.util.Objects.toString(`val`.ivi_pseudo_release_date)
        s += ", ivi_rating_10=" + `val`.ivi_rating_10
        s += ", ivi_release_date=" + java.util.Objects.toString(`val`.ivi_release_date)
        s += ", ivi_release_info=" + java.util.Objects.toString(`val`.ivi_release_info)
        s += ", kind=" + `val`.kind
        s += ", kp_rating=" + `val`.kp_rating
        s += ", localizations=" + java.util.Arrays.toString(`val`.localizations)
        s += ", poster_originals=" + java.util.Arrays.toString(`val`.poster_originals)
        s += ", preorderable=" + `val`.preorderable
        s += ", preview=" + java.util.Arrays.toString(`val`.preview)
        s += ", productOptions=" + java.util.Objects.toString(`val`.productOptions)
        s += ", promo_images=" + java.util.Arrays.toString(`val`.promo_images)
        s += ", properties=" + java.util.Arrays.toString(`val`.properties)
        s += ", purchased_seasons_count=" + `val`.purchased_seasons_count
        s += ", rating=" + java.util.Objects.toString(`val`.rating)
        s += ", replicas=" + java.util.Arrays.toString(`val`.replicas)
        s += ", replicasProductOptions=" + java.util.Arrays.toString(`val`.replicasProductOptions)
        s += ", restrict=" + java.util.Objects.toString(`val`.restrict)
        s += ", seasons=" + java.util.Arrays.toString(`val`.seasons)
        s += ", share_link=" + java.util.Objects.toString(`val`.share_link)
        s += ", shields=" + java.util.Arrays.toString(`val`.shields)
        s += ", subscription_names=" + java.util.Arrays.toString(`val`.subscription_names)
        s += ", subtitles=" + java.util.Arrays.toString(`val`.subtitles)
        s += ", synopsis=" + java.util.Objects.toString(`val`.synopsis)
        s += ", thumb_originals=" + java.util.Arrays.toString(`val`.thumb_originals)
        s += ", title=" + java.util.Objects.toString(`val`.title)
        s += ", tech_uhd_available=" + `val`.tech_uhd_available
        s += ", tech_uhd_available_all=" + `val`.tech_uhd_available_all
        s += ", unavailable_on_current_subsite=" + `val`.unavailable_on_current_subsite
        s += ", used_to_be_paid=" + `val`.used_to_be_paid
        s += ", year=" + `val`.year
        s += ", years=" + java.util.Arrays.toString(`val`.years)
        // The template appends the closing brace after the last pair, which is always years.
        return "$s }"
    }
}
