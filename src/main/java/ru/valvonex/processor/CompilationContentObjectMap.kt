/*
 * Implements ObjectMap for CompilationContent, giving one place that creates, copies, hashes,
 * compares, prints and fills instances field by field. JSON input arrives through read(fieldName,
 * …), which handles one key per call and maps each wire name onto a property, while read(obj,
 * parcel) fills all fields from a Parcel in a single fixed sequence. clone, hashCode, equals,
 * toString and the Parcel read all walk the same field list in the same order, and the JSON
 * branches cover those same fields, so adding or removing a field means changing all six methods
 * together.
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
import ru.valvonex.models.content.CompilationContent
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
 * Holds no fields of its own, so one instance can serve any number of objects; every method reads
 * or writes only the CompilationContent passed in or the new one it creates.
 */
class CompilationContentObjectMap : ObjectMap<CompilationContent> {
    override fun getCurrentVersion(): Int = 722366041

    /**
     * Every slot starts as null and zero gives an empty array; a negative length makes the JVM
     * throw NegativeArraySizeException before any array exists.
     */
    override fun createArray(length: Int): kotlin.Array<CompilationContent?> = arrayOfNulls<CompilationContent>(length)

    /**
     * Returns a fresh instance with the model's own default field values; clone fills one of
     * these, and a field that the JSON read is never called for keeps whatever value the object
     * already had.
     */
    override fun create() = CompilationContent()

    /**
     * Copies field by field into a new object from create(); inside with, bare names assign to
     * that new object, and the closing this returns it rather than the source. Booleans, numbers
     * and strings are assigned directly, since they are values or immutable; arrays of plain
     * values get a new array, and nested models and arrays of models go through Copier.
     */
    override fun clone(source: CompilationContent) = with (create()) {
        tech_3d_available = source.tech_3d_available
        tech_3d_available_all = source.tech_3d_available_all
        // Copier is given the element class along with the array; the same call shape, with a
        // different class each time, repeats for every array of models below, and cloneObject
        // follows the same pattern for single nested models.
        additional_data = Copier.cloneArray(source.additional_data, AdditionalDataInfo::class.java)
        allow_download = source.allow_download
        badgeName = source.badgeName
        // clone() on an array yields a new array with the same elements, so later writes into the
        // copy's array do not reach the source; ?. leaves a null array null instead of throwing.
        categories = source.categories?.clone()
        content_paid_types = Copier.cloneArray(source.content_paid_types, ContentPaidType::class.java)
        country = source.country
        description = source.description
        drmOnly = source.drmOnly
        duration = source.duration
        duration_minutes = source.duration_minutes
        tech_dv_available = source.tech_dv_available
        tech_dv_available_all = source.tech_dv_available_all
        episode_count = source.episode_count
        extra_properties = Copier.cloneObject(source.extra_properties, ExtraProperties::class.java)
        fake = source.fake
        tech_full_hd_available = source.tech_full_hd_available
        tech_full_hd_available_all = source.tech_full_hd_available_all
        genres = source.genres?.clone()
        tech_5_1_available = source.tech_5_1_available
        has_awards = source.has_awards
        has_creators = source.has_creators
        has_reviews = source.has_reviews
        tech_hd_available = source.tech_hd_available
        tech_hd_available_all = source.tech_hd_available_all
        tech_hdr_available = source.tech_hdr_available
        tech_hdr_available_all = source.tech_hdr_available_all
        tech_hdr_plus_available = source.tech_hdr_plus_available
        tech_hdr_plus_available_all = source.tech_hdr_plus_available_all
        hru = source.hru
        id = source.id
        imdb_rating = source.imdb_rating
        is_mobile_package_available = source.is_mobile_package_available
        ivi_pseudo_release_date = source.ivi_pseudo_release_date
        ivi_rating_10 = source.ivi_rating_10
        ivi_release_date = source.ivi_release_date
        ivi_release_info = Copier.cloneObject(source.ivi_release_info, ReleaseInfo::class.java)
        kind = source.kind
        kp_rating = source.kp_rating
        localizations = Copier.cloneArray(source.localizations, DescriptorLocalization::class.java)
        poster_originals = Copier.cloneArray(source.poster_originals, Image::class.java)
        preorderable = source.preorderable
        preview = Copier.cloneArray(source.preview, Image::class.java)
        productOptions = Copier.cloneObject(source.productOptions, ProductOptions::class.java)
        promo_images = Copier.cloneArray(source.promo_images, PromoImage::class.java)
        properties = Copier.cloneArray(source.properties, Property::class.java)
        purchased_seasons_count = source.purchased_seasons_count
        rating = Copier.cloneObject(source.rating, Rating::class.java)
        replicas = source.replicas?.clone()
        replicasProductOptions = Copier.cloneArray(source.replicasProductOptions, ProductOptions::class.java)
        // restrict is handled as a java.lang.Integer object rather than a primitive int, so every
        // method here takes the object path for it: cloneObject, Objects.hashCode, Objects.equals,
        // readObject and Serializer.read.
        restrict = Copier.cloneObject(source.restrict, Int::class.javaObjectType)
        seasons = Copier.cloneArray(source.seasons, SeasonExtraInfo::class.java)
        share_link = source.share_link
        shields = Copier.cloneArray(source.shields, ContentShield::class.java)
        subscription_names = Copier.cloneArray(source.subscription_names, SubscriptionName::class.java)
        subtitles = Copier.cloneArray(source.subtitles, Subtitle::class.java)
        synopsis = source.synopsis
        thumb_originals = Copier.cloneArray(source.thumb_originals, Image::class.java)
        title = source.title
        tech_uhd_available = source.tech_uhd_available
        tech_uhd_available_all = source.tech_uhd_available_all
        unavailable_on_current_subsite = source.unavailable_on_current_subsite
        used_to_be_paid = source.used_to_be_paid
        year = source.year
        years = source.years?.clone()
        // Result of the with block; without this line the block's value would be Unit, because the
        // last assignment is not an expression, and clone would not return the copy.
        this
    }

    /**
     * Folds every field with the 31-multiplier scheme, in the same order as equals, so two objects
     * that equals accepts produce the same hash. Booleans add 1231 for true and 1237 for false,
     * the values Boolean.hashCode uses; arrays add Arrays.hashCode of their contents; nullable
     * objects add Objects.hashCode, which gives 0 for null. Int arithmetic wraps on overflow
     * without error, which does no harm to a hash.
     */
    override fun hashCode(obj: CompilationContent): Int {
        // Adding 31 here equals starting from 1 and multiplying by 31 once. Example:
        // tech_3d_available true gives 1231 + 31 = 1262; if tech_3d_available_all is false, the
        // next line makes 1262 * 31 + 1237 = 40359.
        var result = (if (obj.tech_3d_available) 1231 else 1237) + 31
        result = result * 31 + (if (obj.tech_3d_available_all) 1231 else 1237)
        // Arrays.hashCode hashes the elements, not the array identity, so two separate arrays with
        // equal contents hash alike; a null array contributes 0.
        result = result * 31 + Arrays.hashCode(obj.additional_data)
        result = result * 31 + (if (obj.allow_download) 1231 else 1237)
        result = result * 31 + Objects.hashCode(obj.badgeName)
        result = result * 31 + Arrays.hashCode(obj.categories)
        result = result * 31 + Arrays.hashCode(obj.content_paid_types)
        // Int fields are added as they are, with no extra mixing; a negative value simply lowers
        // the running sum.
        result = result * 31 + obj.country
        result = result * 31 + Objects.hashCode(obj.description)
        result = result * 31 + (if (obj.drmOnly) 1231 else 1237)
        result = result * 31 + Objects.hashCode(obj.duration)
        result = result * 31 + obj.duration_minutes
        result = result * 31 + (if (obj.tech_dv_available) 1231 else 1237)
        result = result * 31 + (if (obj.tech_dv_available_all) 1231 else 1237)
        result = result * 31 + obj.episode_count
        result = result * 31 + Objects.hashCode(obj.extra_properties)
        result = result * 31 + (if (obj.fake) 1231 else 1237)
        result = result * 31 + (if (obj.tech_full_hd_available) 1231 else 1237)
        result = result * 31 + (if (obj.tech_full_hd_available_all) 1231 else 1237)
        result = result * 31 + Arrays.hashCode(obj.genres)
        result = result * 31 + (if (obj.tech_5_1_available) 1231 else 1237)
        result = result * 31 + (if (obj.has_awards) 1231 else 1237)
        result = result * 31 + (if (obj.has_creators) 1231 else 1237)
        result = result * 31 + (if (obj.has_reviews) 1231 else 1237)
        result = result * 31 + (if (obj.tech_hd_available) 1231 else 1237)
        result = result * 31 + (if (obj.tech_hd_available_all) 1231 else 1237)
        result = result * 31 + (if (obj.tech_hdr_available) 1231 else 1237)
        result = result * 31 + (if (obj.tech_hdr_available_all) 1231 else 1237)
        result = result * 31 + (if (obj.tech_hdr_plus_available) 1231 else 1237)
        result = result * 31 + (if (obj.tech_hdr_plus_available_all) 1231 else 1237)
        result = result * 31 + Objects.hashCode(obj.hru)
        result = result * 31 + obj.id
        // toInt drops the fraction toward zero, so 7.1 and 7.9 both add 7; this only makes
        // collisions more likely, because equal floats always give the same int.
        result = result * 31 + obj.imdb_rating.toInt()
        result = result * 31 + (if (obj.is_mobile_package_available) 1231 else 1237)
        result = result * 31 + Objects.hashCode(obj.ivi_pseudo_release_date)
        result = result * 31 + obj.ivi_rating_10.toInt()
        result = result * 31 + Objects.hashCode(obj.ivi_release_date)
        result = result * 31 + Objects.hashCode(obj.ivi_release_info)
        result = result * 31 + obj.kind
        result = result * 31 + obj.kp_rating.toInt()
        result = result * 31 + Arrays.hashCode(obj.localizations)
        result = result * 31 + Arrays.hashCode(obj.poster_originals)
        result = result * 31 + (if (obj.preorderable) 1231 else 1237)
        result = result * 31 + Arrays.hashCode(obj.preview)
        result = result * 31 + Objects.hashCode(obj.productOptions)
        result = result * 31 + Arrays.hashCode(obj.promo_images)
        result = result * 31 + Arrays.hashCode(obj.properties)
        result = result * 31 + obj.purchased_seasons_count
        result = result * 31 + Objects.hashCode(obj.rating)
        result = result * 31 + Arrays.hashCode(obj.replicas)
        result = result * 31 + Arrays.hashCode(obj.replicasProductOptions)
        result = result * 31 + Objects.hashCode(obj.restrict)
        result = result * 31 + Arrays.hashCode(obj.seasons)
        result = result * 31 + Objects.hashCode(obj.share_link)
        result = result * 31 + Arrays.hashCode(obj.shields)
        result = result * 31 + Arrays.hashCode(obj.subscription_names)
        result = result * 31 + Arrays.hashCode(obj.subtitles)
        result = result * 31 + Objects.hashCode(obj.synopsis)
        result = result * 31 + Arrays.hashCode(obj.thumb_originals)
        result = result * 31 + Objects.hashCode(obj.title)
        result = result * 31 + (if (obj.tech_uhd_available) 1231 else 1237)
        result = result * 31 + (if (obj.tech_uhd_available_all) 1231 else 1237)
        result = result * 31 + (if (obj.unavailable_on_current_subsite) 1231 else 1237)
        result = result * 31 + (if (obj.used_to_be_paid) 1231 else 1237)
        result = result * 31 + obj.year
        result = result * 31 + Arrays.hashCode(obj.years)
        // Returned only after all fields are folded in; reordering the lines above changes the
        // hash values but not whether equal objects still match.
        return result
    }

    /**
     * Compares all fields in the order hashCode uses and stops at the first mismatch, since &&
     * short-circuits. Arrays.equals checks length and elements pairwise and treats two null arrays
     * as equal; Objects.equals does the same for single values; floats are compared with ==, so
     * 7.9 and 7.1 differ here even though they hash alike. Any field added to the class must be
     * added both here and in hashCode to keep the two consistent.
     */
    override fun equals(obj1: CompilationContent, obj2: CompilationContent) =
        obj1.tech_3d_available == obj2.tech_3d_available &&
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
        obj1.year == obj2.year &&
        Arrays.equals(obj1.years, obj2.years)

    /**
     * Builds one line of text with every field after a fixed _class_ tag. Arrays go through
     * contentToString, which lists elements such as [1, 2] instead of a type-and-hash form and
     * prints null for a null array; other values use their own toString, and a null string or
     * object shows as null. Labels are property names, not the JSON keys the read method uses, so
     * badgeName appears here where JSON has badge_name.
     */
    override fun toString(obj: CompilationContent) = "{ _class_=ru.valvonex.models.content.CompilationContent" +
        ", tech_3d_available=" + obj.tech_3d_available +
        ", tech_3d_available_all=" + obj.tech_3d_available_all +
        ", additional_data=" + obj.additional_data.contentToString() +
        ", allow_download=" + obj.allow_download +
        ", badgeName=" + obj.badgeName +
        ", categories=" + obj.categories.contentToString() +
        ", content_paid_types=" + obj.content_paid_types.contentToString() +
        ", country=" + obj.country +
        ", description=" + obj.description +
        ", drmOnly=" + obj.drmOnly +
        ", duration=" + obj.duration +
        ", duration_minutes=" + obj.duration_minutes +
        ", tech_dv_available=" + obj.tech_dv_available +
        ", tech_dv_available_all=" + obj.tech_dv_available_all +
        ", episode_count=" + obj.episode_count +
        ", extra_properties=" + obj.extra_properties +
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
        ", hru=" + obj.hru +
        ", id=" + obj.id +
        ", imdb_rating=" + obj.imdb_rating +
        ", is_mobile_package_available=" + obj.is_mobile_package_available +
        ", ivi_pseudo_release_date=" + obj.ivi_pseudo_release_date +
        ", ivi_rating_10=" + obj.ivi_rating_10 +
        ", ivi_release_date=" + obj.ivi_release_date +
        ", ivi_release_info=" + obj.ivi_release_info +
        ", kind=" + obj.kind +
        ", kp_rating=" + obj.kp_rating +
        ", localizations=" + obj.localizations.contentToString() +
        ", poster_originals=" + obj.poster_originals.contentToString() +
        ", preorderable=" + obj.preorderable +
        ", preview=" + obj.preview.contentToString() +
        ", productOptions=" + obj.productOptions +
        ", promo_images=" + obj.promo_images.contentToString() +
        ", properties=" + obj.properties.contentToString() +
        ", purchased_seasons_count=" + obj.purchased_seasons_count +
        ", rating=" + obj.rating +
        ", replicas=" + obj.replicas.contentToString() +
        ", replicasProductOptions=" + obj.replicasProductOptions.contentToString() +
        ", restrict=" + obj.restrict +
        ", seasons=" + obj.seasons.contentToString() +
        ", share_link=" + obj.share_link +
        ", shields=" + obj.shields.contentToString() +
        ", subscription_names=" + obj.subscription_names.contentToString() +
        ", subtitles=" + obj.subtitles.contentToString() +
        ", synopsis=" + obj.synopsis +
        ", thumb_originals=" + obj.thumb_originals.contentToString() +
        ", title=" + obj.title +
        ", tech_uhd_available=" + obj.tech_uhd_available +
        ", tech_uhd_available_all=" + obj.tech_uhd_available_all +
        ", unavailable_on_current_subsite=" + obj.unavailable_on_current_subsite +
        ", used_to_be_paid=" + obj.used_to_be_paid +
        ", year=" + obj.year +
        ", years=" + obj.years.contentToString() +
        " }"

    /**
     * Handles one JSON key per call: a match stores the parsed value into obj and yields true, and
     * any other key yields false without touching obj or the parser. Keys are wire names, and
     * several differ from the property names, such as 3d_available for tech_3d_available, has_5_1
     * for tech_5_1_available and hdr10_available for tech_hdr_available, so a rename on either
     * side must update the branch string. node is passed on only to readArray and readObject; the
     * scalar readers use the parser alone.
     */
    override fun read(fieldName: String, obj: CompilationContent, json: JsonParser, node: JsonNode?) = when (fieldName) {
        "3d_available" -> {
            // Flags are parsed by JacksonJsoner.tryParseBoolean from the parser's current token;
            // every boolean branch below uses the same call.
            obj.tech_3d_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "3d_available_all" -> {
            obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "additional_data" -> {
            obj.additional_data = JacksonJsoner.readArray(json, node, AdditionalDataInfo::class.java)
            true
        }
        "allow_download" -> {
            obj.allow_download = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "badge_name" -> {
            // getValueAsString is a Jackson call that yields null for a JSON null, an array or an
            // object, so ?. stores null instead of throwing; non-null text is interned so repeated
            // values across many items share one String instance.
            obj.badgeName = json.valueAsString?.intern()
            true
        }
        "categories" -> {
            // Lists of numbers, here and for genres, replicas and years, are read with
            // readIntArray, which takes the parser only.
            obj.categories = JacksonJsoner.readIntArray(json)
            true
        }
        "content_paid_types" -> {
            // content_paid_types is the only enum array and uses readEnumArray with the enum
            // class; the Parcel read uses the matching Serializer.readEnumArray.
            obj.content_paid_types = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java)
            true
        }
        "country" -> {
            obj.country = JacksonJsoner.tryParseInteger(json)
            true
        }
        "description" -> {
            obj.description = json.valueAsString?.intern()
            true
        }
        "drm_only" -> {
            obj.drmOnly = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "duration" -> {
            // duration is kept as raw text, interned like the other strings, while
            // duration_minutes below is parsed as a number; the two are separate fields, and
            // neither branch fills the other.
            obj.duration = json.valueAsString?.intern()
            true
        }
        "duration_minutes" -> {
            obj.duration_minutes = JacksonJsoner.tryParseInteger(json)
            true
        }
        "dv_available" -> {
            obj.tech_dv_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "dv_available_all" -> {
            obj.tech_dv_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "episode_count" -> {
            obj.episode_count = JacksonJsoner.tryParseInteger(json)
            true
        }
        "extra_properties" -> {
            obj.extra_properties = JacksonJsoner.readObject(json, node, ExtraProperties::class.java)
            true
        }
        "fake" -> {
            obj.fake = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "fullhd_available" -> {
            obj.tech_full_hd_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "fullhd_available_all" -> {
            obj.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "genres" -> {
            obj.genres = JacksonJsoner.readIntArray(json)
            true
        }
        "has_5_1" -> {
            obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "has_awards" -> {
            obj.has_awards = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "has_creators" -> {
            obj.has_creators = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "has_reviews" -> {
            obj.has_reviews = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hd_available" -> {
            obj.tech_hd_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hd_available_all" -> {
            obj.tech_hd_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hdr10_available" -> {
            obj.tech_hdr_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hdr10_available_all" -> {
            obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hdr10plus_available" -> {
            obj.tech_hdr_plus_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hdr10plus_available_all" -> {
            obj.tech_hdr_plus_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "hru" -> {
            obj.hru = json.valueAsString?.intern()
            true
        }
        "id" -> {
            obj.id = JacksonJsoner.tryParseInteger(json)
            true
        }
        "imdb_rating" -> {
            // Ratings go through tryParseFloat into Float fields; the same call serves the two
            // other rating keys further down.
            obj.imdb_rating = JacksonJsoner.tryParseFloat(json)
            true
        }
        "is_mobile_package_available" -> {
            obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "ivi_pseudo_release_date" -> {
            obj.ivi_pseudo_release_date = json.valueAsString?.intern()
            true
        }
        "ivi_rating_10" -> {
            obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json)
            true
        }
        "ivi_release_date" -> {
            obj.ivi_release_date = json.valueAsString?.intern()
            true
        }
        "ivi_release_info" -> {
            obj.ivi_release_info = JacksonJsoner.readObject(json, node, ReleaseInfo::class.java)
            true
        }
        "kind" -> {
            obj.kind = JacksonJsoner.tryParseInteger(json)
            true
        }
        "kp_rating" -> {
            obj.kp_rating = JacksonJsoner.tryParseFloat(json)
            true
        }
        "localizations" -> {
            obj.localizations = JacksonJsoner.readArray(json, node, DescriptorLocalization::class.java)
            true
        }
        "posters" -> {
            // The JSON key posters fills poster_originals; thumbs further down fills
            // thumb_originals in the same way.
            obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java)
            true
        }
        "preorderable" -> {
            obj.preorderable = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "preview" -> {
            obj.preview = JacksonJsoner.readArray(json, node, Image::class.java)
            true
        }
        "productOptions" -> {
            obj.productOptions = JacksonJsoner.readObject(json, node, ProductOptions::class.java)
            true
        }
        "promo_images" -> {
            obj.promo_images = JacksonJsoner.readArray(json, node, PromoImage::class.java)
            true
        }
        "properties" -> {
            obj.properties = JacksonJsoner.readArray(json, node, Property::class.java)
            true
        }
        "purchased_seasons_count" -> {
            obj.purchased_seasons_count = JacksonJsoner.tryParseInteger(json)
            true
        }
        "rating" -> {
            obj.rating = JacksonJsoner.readObject(json, node, Rating::class.java)
            true
        }
        "replicas" -> {
            obj.replicas = JacksonJsoner.readIntArray(json)
            true
        }
        "replicasProductOptions" -> {
            obj.replicasProductOptions = JacksonJsoner.readArray(json, node, ProductOptions::class.java)
            true
        }
        "restrict" -> {
            // restrict is read as an Integer object through readObject, not tryParseInteger,
            // matching its boxed handling in the other methods.
            obj.restrict = JacksonJsoner.readObject(json, node, Int::class.javaObjectType)
            true
        }
        "seasons" -> {
            obj.seasons = JacksonJsoner.readArray(json, node, SeasonExtraInfo::class.java)
            true
        }
        "share_link" -> {
            obj.share_link = json.valueAsString?.intern()
            true
        }
        "shields" -> {
            obj.shields = JacksonJsoner.readArray(json, node, ContentShield::class.java)
            true
        }
        "subscription_names" -> {
            obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
            true
        }
        "subtitles" -> {
            obj.subtitles = JacksonJsoner.readArray(json, node, Subtitle::class.java)
            true
        }
        "synopsis" -> {
            obj.synopsis = json.valueAsString?.intern()
            true
        }
        "thumbs" -> {
            obj.thumb_originals = JacksonJsoner.readArray(json, node, Image::class.java)
            true
        }
        "title" -> {
            obj.title = json.valueAsString?.intern()
            true
        }
        "uhd_available" -> {
            obj.tech_uhd_available = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "uhd_available_all" -> {
            obj.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "unavailable_on_current_subsite" -> {
            obj.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "used_to_be_paid" -> {
            obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(json)
            true
        }
        "year" -> {
            obj.year = JacksonJsoner.tryParseInteger(json)
            true
        }
        "years" -> {
            obj.years = JacksonJsoner.readIntArray(json)
            true
        }
        else -> false
    }

    /**
     * Fills every field from the parcel in one fixed sequence with no names or markers in between,
     * so each read consumes exactly what the previous step left next; moving, dropping or
     * inserting a line shifts every later field onto the wrong data. The sequence matches the
     * field order used everywhere in this class. Unlike the JSON read, every field is overwritten,
     * so no earlier value of obj survives.
     */
    override fun read(obj: CompilationContent, parcel: Parcel) {
        // Booleans go through Serializer.readBoolean rather than a Parcel method; every flag below
        // uses the same call.
        obj.tech_3d_available = Serializer.readBoolean(parcel)
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        // readString can return null, and ?. keeps that null rather than interning it; the other
        // string fields follow the same pattern.
        obj.badgeName = parcel.readString()?.intern()
        obj.categories = Serializer.readIntArray(parcel)
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // Plain Int fields use parcel.readInt directly, so they are never null here; the Float
        // ratings below use readFloat in the same way.
        obj.country = parcel.readInt()
        obj.description = parcel.readString()?.intern()
        obj.drmOnly = Serializer.readBoolean(parcel)
        obj.duration = parcel.readString()?.intern()
        obj.duration_minutes = parcel.readInt()
        obj.tech_dv_available = Serializer.readBoolean(parcel)
        obj.tech_dv_available_all = Serializer.readBoolean(parcel)
        obj.episode_count = parcel.readInt()
        // Nested models use Serializer.read with the model class, arrays of models use
        // Serializer.readArray, and lists of numbers use Serializer.readIntArray, mirroring
        // readObject, readArray and readIntArray on the JSON side.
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
        // restrict goes through Serializer.read as a java.lang.Integer, the same path as nested
        // models, not through parcel.readInt.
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
        obj.year = parcel.readInt()
        // years is the final read, so anything stored after this object in the parcel starts right
        // after the int array consumed here.
        obj.years = Serializer.readIntArray(parcel)
    }
}
