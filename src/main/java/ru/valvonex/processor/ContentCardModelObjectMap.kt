/*
 * Converts ContentCardModel to and from two formats and gives it value semantics. JSON is read one
 * key at a time: the parser must already sit on that key's value, and read reports false for keys
 * it does not know. The Parcel read fills every field in one fixed sequence, and that sequence is
 * the binary layout. clone, hashCode, equals and toString all go through the same set of fields.
 * They use the Arrays helpers for array fields, so array contents rather than references are
 * copied, compared, hashed and printed. A field added to the model takes part only once it is
 * added to each of these methods.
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
import ru.valvonex.models.ContentCardTitleImage
import ru.valvonex.models.ItemId
import ru.valvonex.models.SimpleImageUrl
import ru.valvonex.models.billing.subscription.SubscriptionName
import ru.valvonex.models.content.Branding
import ru.valvonex.models.content.ContentCardAdditionalData
import ru.valvonex.models.content.ContentCardLocalization
import ru.valvonex.models.content.ContentCardModel
import ru.valvonex.models.content.ContentCardSeason
import ru.valvonex.models.content.ContentCardSubtitle
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.EpisodeSortOrder
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo

/**
 * Has no fields of its own; every method reads or writes only the model, parser or parcel passed
 * to it.
 */
class ContentCardModelObjectMap : ObjectMap<ContentCardModel> {

    /**
     * Returns a model built by its no-argument constructor. clone starts from this and then
     * overwrites each field it copies, so any field it does not copy keeps that constructor's
     * default.
     */
    override fun create(): ContentCardModel {
        return ContentCardModel()
    }

    /**
     * Every slot of the returned array is null, so a caller must fill each index before using it;
     * a negative len throws NegativeArraySizeException, as with any JVM array.
     */
    override fun createArray(len: Int): Array<ContentCardModel?> {
        return arrayOfNulls(len)
    }

    /**
     * Sets at most one field per call from the value the parser currently points at, and returns
     * whether fieldName was recognised. node is passed only to the readers of nested objects and
     * object arrays; the scalar, primitive-array and enum readers take the value from json alone.
     * An unknown key leaves obj untouched, and any IOException from the parser propagates to the
     * caller.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, obj: ContentCardModel, json: JsonParser, node: JsonNode?): Boolean {
        // Cleared only by the else branch, so a matched key reports true whatever value its branch
        // stored.
        var processed = true

        // Keys are matched exactly and case-sensitively. The key 3d_available_all fills
        // tech_3d_available_all because a Kotlin identifier cannot start with a digit. String
        // fields call intern() on the text, so equal titles, synopses or links from many cards
        // share one String instance. getValueAsString returns null for a JSON null, and the safe
        // call keeps that null instead of throwing. episode_sort_order hands the raw text to
        // readEnum.
        when (fieldName) {
            "origin_countries" -> obj.origin_countries = JacksonJsoner.readArray(json, node, ItemId::class.java)
            "hdr10_available_all" -> obj.hdr10_available_all = JacksonJsoner.tryParseBoolean(json)
            "share_link" -> obj.share_link = json.valueAsString?.intern()
            "extra_properties" -> obj.extra_properties = JacksonJsoner.readObject(json, node, ExtraProperties::class.java)
            "ivi_release_info" -> obj.ivi_release_info = JacksonJsoner.readObject(json, node, ReleaseInfo::class.java)
            "episode_count" -> obj.episode_count = JacksonJsoner.tryParseInteger(json)
            "subscription_names" -> obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
            "genres" -> obj.genres = JacksonJsoner.readIntArray(json)
            "rating" -> obj.rating = JacksonJsoner.readObject(json, node, Rating::class.java)
            "dv_available_all" -> obj.dv_available_all = JacksonJsoner.tryParseBoolean(json)
            "uhd_available_all" -> obj.uhd_available_all = JacksonJsoner.tryParseBoolean(json)
            "drm_only" -> obj.drm_only = JacksonJsoner.tryParseBoolean(json)
            "posters" -> obj.posters = JacksonJsoner.readArray(json, node, SimpleImageUrl::class.java)
            "allow_download" -> obj.allow_download = JacksonJsoner.tryParseBoolean(json)
            "restrict" -> obj.restrict = JacksonJsoner.readObject(json, node, Int::class.javaObjectType)
            "hdr10plus_available_all" -> obj.hdr10plus_available_all = JacksonJsoner.tryParseBoolean(json)
            "is_mobile_package_available" -> obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(json)
            "content_paid_types" -> obj.content_paid_types = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java)
            "preorderable" -> obj.preorderable = JacksonJsoner.tryParseBoolean(json)
            "additional_data" -> obj.additional_data = JacksonJsoner.readArray(json, node, ContentCardAdditionalData::class.java)
            "hd_available_all" -> obj.hd_available_all = JacksonJsoner.tryParseBoolean(json)
            "branding" -> obj.branding = JacksonJsoner.readArray(json, node, Branding::class.java)
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "fake" -> obj.fake = JacksonJsoner.tryParseBoolean(json)
            "kind" -> obj.kind = JacksonJsoner.tryParseInteger(json)
            "year" -> obj.year = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            "years" -> obj.years = JacksonJsoner.readIntArray(json)
            "episode_sort_order" -> obj.episode_sort_order = JacksonJsoner.readEnum(json.valueAsString, EpisodeSortOrder::class.java)
            "subtitles" -> obj.subtitles = JacksonJsoner.readArray(json, node, ContentCardSubtitle::class.java)
            "localizations" -> obj.localizations = JacksonJsoner.readArray(json, node, ContentCardLocalization::class.java)
            "has_5_1" -> obj.has_5_1 = JacksonJsoner.tryParseBoolean(json)
            "ivi_rating_10" -> obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json)
            "title_image" -> obj.title_image = JacksonJsoner.readArray(json, node, ContentCardTitleImage::class.java)
            "fullhd_available_all" -> obj.fullhd_available_all = JacksonJsoner.tryParseBoolean(json)
            "badge_name" -> obj.badge_name = json.valueAsString?.intern()
            "3d_available_all" -> obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(json)
            "categories" -> obj.categories = JacksonJsoner.readIntArray(json)
            "has_upcoming_episodes" -> obj.has_upcoming_episodes = JacksonJsoner.tryParseBoolean(json)
            "used_to_be_paid" -> obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(json)
            "synopsis" -> obj.synopsis = json.valueAsString?.intern()
            "seasons" -> obj.seasons = JacksonJsoner.readArray(json, node, ContentCardSeason::class.java)
            "shields" -> obj.shields = JacksonJsoner.readArray(json, node, ContentShield::class.java)
            else -> processed = false
        }
        return processed
    }

    /**
     * Fields are read strictly in sequence, sorted by their JSON key names, which is why
     * tech_3d_available_all (key 3d_available_all) comes first. Each call consumes the next value
     * in the parcel, so this order is the layout. Moving, adding or dropping a line shifts every
     * later field and misreads the rest of the stream, and the writer of the parcel has to emit
     * the same sequence.
     */
    override fun read(obj: ContentCardModel, parcel: Parcel) {
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        obj.additional_data = Serializer.readArray(parcel, ContentCardAdditionalData::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        // Strings are interned here as in the JSON path, so models from either source share text
        // instances; a null string stays null.
        obj.badge_name = parcel.readString()?.intern()
        obj.branding = Serializer.readArray(parcel, Branding::class.java)
        obj.categories = Serializer.readIntArray(parcel)
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        obj.drm_only = Serializer.readBoolean(parcel)
        obj.dv_available_all = Serializer.readBoolean(parcel)
        // episode_count, id, kind, year and ivi_rating_10 are read as raw primitives straight from
        // the parcel, while array, enum and nested-object fields go through Serializer.
        obj.episode_count = parcel.readInt()
        obj.episode_sort_order = Serializer.readEnum(parcel, EpisodeSortOrder::class.java)
        obj.extra_properties = Serializer.read(parcel, ExtraProperties::class.java)
        obj.fake = Serializer.readBoolean(parcel)
        obj.fullhd_available_all = Serializer.readBoolean(parcel)
        obj.genres = Serializer.readIntArray(parcel)
        obj.has_5_1 = Serializer.readBoolean(parcel)
        obj.has_upcoming_episodes = Serializer.readBoolean(parcel)
        obj.hd_available_all = Serializer.readBoolean(parcel)
        obj.hdr10_available_all = Serializer.readBoolean(parcel)
        obj.hdr10plus_available_all = Serializer.readBoolean(parcel)
        obj.id = parcel.readInt()
        obj.is_mobile_package_available = Serializer.readBoolean(parcel)
        obj.ivi_rating_10 = parcel.readFloat()
        obj.ivi_release_info = Serializer.read(parcel, ReleaseInfo::class.java)
        obj.kind = parcel.readInt()
        obj.localizations = Serializer.readArray(parcel, ContentCardLocalization::class.java)
        obj.origin_countries = Serializer.readArray(parcel, ItemId::class.java)
        obj.posters = Serializer.readArray(parcel, SimpleImageUrl::class.java)
        obj.preorderable = Serializer.readBoolean(parcel)
        obj.rating = Serializer.read(parcel, Rating::class.java)
        // restrict is read as a boxed Integer through Serializer.read rather than with readInt, so
        // its encoding in the stream differs from the plain Int fields.
        obj.restrict = Serializer.read(parcel, Int::class.javaObjectType)
        obj.seasons = Serializer.readArray(parcel, ContentCardSeason::class.java)
        obj.share_link = parcel.readString()?.intern()
        obj.shields = Serializer.readArray(parcel, ContentShield::class.java)
        obj.subscription_names = Serializer.readArray(parcel, SubscriptionName::class.java)
        obj.subtitles = Serializer.readArray(parcel, ContentCardSubtitle::class.java)
        obj.synopsis = parcel.readString()?.intern()
        obj.title = parcel.readString()?.intern()
        obj.title_image = Serializer.readArray(parcel, ContentCardTitleImage::class.java)
        obj.uhd_available_all = Serializer.readBoolean(parcel)
        obj.used_to_be_paid = Serializer.readBoolean(parcel)
        obj.year = parcel.readInt()
        obj.years = Serializer.readIntArray(parcel)
    }

    /**
     * Object arrays and nested objects go through Copier, and primitive arrays get their own copy
     * via clone(). Strings and enum values are shared because they are immutable.
     */
    override fun clone(source: ContentCardModel): ContentCardModel {
        // Fields are assigned in the same order as the parcel read, so the field lists of the two
        // methods can be checked line by line when the model changes.
        val cloneable = create()
        cloneable.tech_3d_available_all = source.tech_3d_available_all
        cloneable.additional_data = Copier.cloneArray(source.additional_data, ContentCardAdditionalData::class.java)
        cloneable.allow_download = source.allow_download
        cloneable.badge_name = source.badge_name
        cloneable.branding = Copier.cloneArray(source.branding, Branding::class.java)
        // clone() on a primitive array copies its elements, so later changes to
        // cloneable.categories leave source untouched; the safe call keeps a null array null.
        cloneable.categories = source.categories?.clone()
        cloneable.content_paid_types = Copier.cloneArray(source.content_paid_types, ContentPaidType::class.java)
        cloneable.drm_only = source.drm_only
        cloneable.dv_available_all = source.dv_available_all
        cloneable.episode_count = source.episode_count
        cloneable.episode_sort_order = source.episode_sort_order
        cloneable.extra_properties = Copier.cloneObject(source.extra_properties, ExtraProperties::class.java)
        cloneable.fake = source.fake
        cloneable.fullhd_available_all = source.fullhd_available_all
        cloneable.genres = source.genres?.clone()
        cloneable.has_5_1 = source.has_5_1
        cloneable.has_upcoming_episodes = source.has_upcoming_episodes
        cloneable.hd_available_all = source.hd_available_all
        cloneable.hdr10_available_all = source.hdr10_available_all
        cloneable.hdr10plus_available_all = source.hdr10plus_available_all
        cloneable.id = source.id
        cloneable.is_mobile_package_available = source.is_mobile_package_available
        cloneable.ivi_rating_10 = source.ivi_rating_10
        cloneable.ivi_release_info = Copier.cloneObject(source.ivi_release_info, ReleaseInfo::class.java)
        cloneable.kind = source.kind
        cloneable.localizations = Copier.cloneArray(source.localizations, ContentCardLocalization::class.java)
        cloneable.origin_countries = Copier.cloneArray(source.origin_countries, ItemId::class.java)
        cloneable.posters = Copier.cloneArray(source.posters, SimpleImageUrl::class.java)
        cloneable.preorderable = source.preorderable
        cloneable.rating = Copier.cloneObject(source.rating, Rating::class.java)
        cloneable.restrict = Copier.cloneObject(source.restrict, Int::class.javaObjectType)
        cloneable.seasons = Copier.cloneArray(source.seasons, ContentCardSeason::class.java)
        cloneable.share_link = source.share_link
        cloneable.shields = Copier.cloneArray(source.shields, ContentShield::class.java)
        cloneable.subscription_names = Copier.cloneArray(source.subscription_names, SubscriptionName::class.java)
        cloneable.subtitles = Copier.cloneArray(source.subtitles, ContentCardSubtitle::class.java)
        cloneable.synopsis = source.synopsis
        cloneable.title = source.title
        cloneable.title_image = Copier.cloneArray(source.title_image, ContentCardTitleImage::class.java)
        cloneable.uhd_available_all = source.uhd_available_all
        cloneable.used_to_be_paid = source.used_to_be_paid
        cloneable.year = source.year
        cloneable.years = source.years?.clone()
        return cloneable
    }

    /**
     * Folds every field into one Int with the 31 * h + x pattern used by java.util.Arrays, over
     * the same fields and in the same order as equals. Worked start: h = 1, and a true
     * tech_3d_available_all gives 31 * 1 + 1231 = 1262. A null additional_data then adds
     * Arrays.hashCode(null) = 0, giving 31 * 1262 = 39122. Int overflow wraps around without an
     * error.
     */
    override fun hashCode(obj: ContentCardModel): Int {
        var hash_code = 1
        // 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false, and
        // each Boolean field below uses them.
        hash_code = 31 * hash_code + if (obj.tech_3d_available_all) 1231 else 1237
        hash_code = 31 * hash_code + Arrays.hashCode(obj.additional_data)
        hash_code = 31 * hash_code + if (obj.allow_download) 1231 else 1237
        hash_code = 31 * hash_code + Objects.hashCode(obj.badge_name)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.branding)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.categories)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.content_paid_types)
        hash_code = 31 * hash_code + if (obj.drm_only) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.dv_available_all) 1231 else 1237
        // Int fields are added as they are, so each value is its own contribution.
        hash_code = 31 * hash_code + obj.episode_count
        hash_code = 31 * hash_code + Objects.hashCode(obj.episode_sort_order)
        hash_code = 31 * hash_code + Objects.hashCode(obj.extra_properties)
        hash_code = 31 * hash_code + if (obj.fake) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.fullhd_available_all) 1231 else 1237
        hash_code = 31 * hash_code + Arrays.hashCode(obj.genres)
        hash_code = 31 * hash_code + if (obj.has_5_1) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.has_upcoming_episodes) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.hd_available_all) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.hdr10_available_all) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.hdr10plus_available_all) 1231 else 1237
        hash_code = 31 * hash_code + obj.id
        hash_code = 31 * hash_code + if (obj.is_mobile_package_available) 1231 else 1237
        // The float is truncated toward zero before it is mixed in, so ratings 7.2 and 7.9 both
        // contribute 7 and can differ in hash only through other fields; equal floats still
        // truncate to the same Int.
        hash_code = 31 * hash_code + obj.ivi_rating_10.toInt()
        hash_code = 31 * hash_code + Objects.hashCode(obj.ivi_release_info)
        hash_code = 31 * hash_code + obj.kind
        hash_code = 31 * hash_code + Arrays.hashCode(obj.localizations)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.origin_countries)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.posters)
        hash_code = 31 * hash_code + if (obj.preorderable) 1231 else 1237
        hash_code = 31 * hash_code + Objects.hashCode(obj.rating)
        hash_code = 31 * hash_code + Objects.hashCode(obj.restrict)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.seasons)
        hash_code = 31 * hash_code + Objects.hashCode(obj.share_link)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.shields)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.subscription_names)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.subtitles)
        hash_code = 31 * hash_code + Objects.hashCode(obj.synopsis)
        hash_code = 31 * hash_code + Objects.hashCode(obj.title)
        hash_code = 31 * hash_code + Arrays.hashCode(obj.title_image)
        hash_code = 31 * hash_code + if (obj.uhd_available_all) 1231 else 1237
        hash_code = 31 * hash_code + if (obj.used_to_be_paid) 1231 else 1237
        hash_code = 31 * hash_code + obj.year
        hash_code = 31 * hash_code + Arrays.hashCode(obj.years)
        return hash_code
    }

    /**
     * Array fields use Arrays.equals, which is null-safe and compares lengths and then elements
     * pairwise with equals, so two cards holding distinct but equal arrays are equal. Object and
     * String fields use Kotlin ==, which calls equals after a null check and gives the same result
     * as the Objects.equals used for rating and restrict.
     */
    override fun equals(obj1: ContentCardModel, obj2: ContentCardModel): Boolean {
        // Each later step is guarded by &&, so the comparison stops at the first differing field;
        // the order of the steps affects only how much work is done, not the result.
        var equal = obj1.tech_3d_available_all == obj2.tech_3d_available_all
        equal = equal && Arrays.equals(obj1.additional_data, obj2.additional_data)
        equal = equal && obj1.allow_download == obj2.allow_download
        equal = equal && obj1.badge_name == obj2.badge_name
        equal = equal && Arrays.equals(obj1.branding, obj2.branding)
        equal = equal && Arrays.equals(obj1.categories, obj2.categories)
        equal = equal && Arrays.equals(obj1.content_paid_types, obj2.content_paid_types)
        equal = equal && obj1.drm_only == obj2.drm_only
        equal = equal && obj1.dv_available_all == obj2.dv_available_all
        equal = equal && obj1.episode_count == obj2.episode_count
        equal = equal && obj1.episode_sort_order == obj2.episode_sort_order
        equal = equal && obj1.extra_properties == obj2.extra_properties
        equal = equal && obj1.fake == obj2.fake
        equal = equal && obj1.fullhd_available_all == obj2.fullhd_available_all
        equal = equal && Arrays.equals(obj1.genres, obj2.genres)
        equal = equal && obj1.has_5_1 == obj2.has_5_1
        equal = equal && obj1.has_upcoming_episodes == obj2.has_upcoming_episodes
        equal = equal && obj1.hd_available_all == obj2.hd_available_all
        equal = equal && obj1.hdr10_available_all == obj2.hdr10_available_all
        equal = equal && obj1.hdr10plus_available_all == obj2.hdr10plus_available_all
        equal = equal && obj1.id == obj2.id
        equal = equal && obj1.is_mobile_package_available == obj2.is_mobile_package_available
        equal = equal && obj1.ivi_rating_10 == obj2.ivi_rating_10
        equal = equal && obj1.ivi_release_info == obj2.ivi_release_info
        equal = equal && obj1.kind == obj2.kind
        equal = equal && Arrays.equals(obj1.localizations, obj2.localizations)
        equal = equal && Arrays.equals(obj1.origin_countries, obj2.origin_countries)
        equal = equal && Arrays.equals(obj1.posters, obj2.posters)
        equal = equal && obj1.preorderable == obj2.preorderable
        equal = equal && Objects.equals(obj1.rating, obj2.rating)
        equal = equal && Objects.equals(obj1.restrict, obj2.restrict)
        equal = equal && Arrays.equals(obj1.seasons, obj2.seasons)
        equal = equal && obj1.share_link == obj2.share_link
        equal = equal && Arrays.equals(obj1.shields, obj2.shields)
        equal = equal && Arrays.equals(obj1.subscription_names, obj2.subscription_names)
        equal = equal && Arrays.equals(obj1.subtitles, obj2.subtitles)
        equal = equal && obj1.synopsis == obj2.synopsis
        equal = equal && obj1.title == obj2.title
        equal = equal && Arrays.equals(obj1.title_image, obj2.title_image)
        equal = equal && obj1.uhd_available_all == obj2.uhd_available_all
        equal = equal && obj1.used_to_be_paid == obj2.used_to_be_paid
        equal = equal && obj1.year == obj2.year
        equal = equal && Arrays.equals(obj1.years, obj2.years)
        return equal
    }

    /**
     * The class name is a fixed literal and does not come from the runtime class.
     */
    override fun toString(obj: ContentCardModel): String {
        // Builds a one-line dump of every field, in the parcel order, wrapped in braces, for
        // example { _class_=ru.valvonex.models.content.ContentCardModel,
        // tech_3d_available_all=false, additional_data=null, ... }.
        val sb = StringBuilder()
        sb.append("{ ")
        sb.append("_class_=").append("ru.valvonex.models.content.ContentCardModel")
        sb.append(", tech_3d_available_all=").append(obj.tech_3d_available_all)
        // Arrays.toString prints each element's own toString between square brackets and prints
        // the word null for a null array; Objects.toString does the same for single references, so
        // a partly filled model still prints without throwing.
        sb.append(", additional_data=").append(Arrays.toString(obj.additional_data))
        sb.append(", allow_download=").append(obj.allow_download)
        sb.append(", badge_name=").append(Objects.toString(obj.badge_name))
        sb.append(", branding=").append(Arrays.toString(obj.branding))
        sb.append(", categories=").append(Arrays.toString(obj.categories))
        sb.append(", content_paid_types=").append(Arrays.toString(obj.content_paid_types))
        sb.append(", drm_only=").append(obj.drm_only)
        sb.append(", dv_available_all=").append(obj.dv_available_all)
        sb.append(", episode_count=").append(obj.episode_count)
        sb.append(", episode_sort_order=").append(Objects.toString(obj.episode_sort_order))
        sb.append(", extra_properties=").append(Objects.toString(obj.extra_properties))
        sb.append(", fake=").append(obj.fake)
        sb.append(", fullhd_available_all=").append(obj.fullhd_available_all)
        sb.append(", genres=").append(Arrays.toString(obj.genres))
        sb.append(", has_5_1=").append(obj.has_5_1)
        sb.append(", has_upcoming_episodes=").append(obj.has_upcoming_episodes)
        sb.append(", hd_available_all=").append(obj.hd_available_all)
        sb.append(", hdr10_available_all=").append(obj.hdr10_available_all)
        sb.append(", hdr10plus_available_all=").append(obj.hdr10plus_available_all)
        sb.append(", id=").append(obj.id)
        sb.append(", is_mobile_package_available=").append(obj.is_mobile_package_available)
        sb.append(", ivi_rating_10=").append(obj.ivi_rating_10)
        sb.append(", ivi_release_info=").append(Objects.toString(obj.ivi_release_info))
        sb.append(", kind=").append(obj.kind)
        sb.append(", localizations=").append(Arrays.toString(obj.localizations))
        sb.append(", origin_countries=").append(Arrays.toString(obj.origin_countries))
        sb.append(", posters=").append(Arrays.toString(obj.posters))
        sb.append(", preorderable=").append(obj.preorderable)
        sb.append(", rating=").append(Objects.toString(obj.rating))
        sb.append(", restrict=").append(Objects.toString(obj.restrict))
        sb.append(", seasons=").append(Arrays.toString(obj.seasons))
        sb.append(", share_link=").append(Objects.toString(obj.share_link))
        sb.append(", shields=").append(Arrays.toString(obj.shields))
        sb.append(", subscription_names=").append(Arrays.toString(obj.subscription_names))
        sb.append(", subtitles=").append(Arrays.toString(obj.subtitles))
        sb.append(", synopsis=").append(Objects.toString(obj.synopsis))
        sb.append(", title=").append(Objects.toString(obj.title))
        sb.append(", title_image=").append(Arrays.toString(obj.title_image))
        sb.append(", uhd_available_all=").append(obj.uhd_available_all)
        sb.append(", used_to_be_paid=").append(obj.used_to_be_paid)
        sb.append(", year=").append(obj.year)
        sb.append(", years=").append(Arrays.toString(obj.years))
        sb.append(" }")
        return sb.toString()
    }

    /**
     * Returns a fixed constant; nothing in this class reads it or writes it into the parcel.
     */
    override fun getCurrentVersion() = -636754908
}
