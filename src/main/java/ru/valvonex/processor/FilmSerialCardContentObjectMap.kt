/*
 * Maps FilmSerialCardContent between its JSON form, a Parcel form and in-memory copies, and gives
 * it value-style equality, hashing and text output. A JSON reader calls read once per key. Each
 * recognised key parses the current token into its property and returns true. Any other key
 * returns false and leaves the object untouched. The Parcel reader fills every property in one
 * fixed sequence, so that order is part of the binary format. A property added to the model is
 * mapped, copied, hashed, compared and printed only where it gets its own line in each method.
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
import ru.valvonex.models.content.Background
import ru.valvonex.models.content.Branding
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.FilmSerialCardContent
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Subtitle
import ru.valvonex.models.promo.PromoImage

/**
 * The mapper keeps no fields, so one instance can serve any number of objects. Every method works
 * only on the objects passed to it.
 */
class FilmSerialCardContentObjectMap : ObjectMap<FilmSerialCardContent> {
    /**
     * Hands out a fresh default-constructed instance; clone starts from one of these before
     * copying each property across.
     */
    override fun create(): FilmSerialCardContent = FilmSerialCardContent()

    /**
     * Every slot starts as null, so createArray(3) yields [null, null, null], and the caller must
     * fill the slots before treating them as non-null.
     */
    override fun createArray(size: Int): Array<FilmSerialCardContent?> = arrayOfNulls(size)

    /**
     * fieldName is the key just read, json is positioned on that key's value, and node is passed
     * on to the object and array readers. Several keys differ from the property they fill, for
     * example thumbs into thumb_originals, 3d_available into tech_3d_available and drm_only into
     * drmOnly. Search by key, not by property name, when editing.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, obj: FilmSerialCardContent, json: JsonParser, node: JsonNode?): Boolean = when (fieldName) {
        "rating" -> {
            // Nested objects go through readObject with the target class, which builds the value
            // from json and node.
            obj.rating = JacksonJsoner.readObject(json, node, Rating::class.java); true
        }
        "kp_rating" -> {
            // The three ratings share one float parser. hashCode later truncates each rating to an
            // Int, so 7.2 and 7.9 hash alike while equals still tells them apart.
            obj.kp_rating = JacksonJsoner.tryParseFloat(json); true
        }
        "imdb_rating" -> {
            obj.imdb_rating = JacksonJsoner.tryParseFloat(json); true
        }
        "ivi_rating_10" -> {
            obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json); true
        }
        "thumbs" -> {
            // The key thumbs fills thumb_originals, and posters below fills poster_originals; key
            // and property name do not match here.
            obj.thumb_originals = JacksonJsoner.readArray(json, node, Image::class.java); true
        }
        "posters" -> {
            obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java); true
        }
        "preview" -> {
            // preview keeps its key as its property name and is read as its own Image array, apart
            // from thumbs and posters.
            obj.preview = JacksonJsoner.readArray(json, node, Image::class.java); true
        }
        "localizations" -> {
            // localizations uses the same generic array reader as the images, with
            // DescriptorLocalization as the element class.
            obj.localizations = JacksonJsoner.readArray(json, node, DescriptorLocalization::class.java); true
        }
        "content_paid_types" -> {
            // Enum arrays are read by class alone, without node, and readEnumArray turns each
            // element into a ContentPaidType constant.
            obj.content_paid_types = JacksonJsoner.readEnumArray(json, ContentPaidType::class.java); true
        }
        "used_to_be_paid" -> {
            // Every flag in this method goes through tryParseBoolean, so the handling of a
            // non-boolean token is decided in that one helper.
            obj.used_to_be_paid = JacksonJsoner.tryParseBoolean(json); true
        }
        "year" -> {
            obj.year = JacksonJsoner.tryParseInteger(json); true
        }
        "years" -> {
            // years, genres, categories and replicas are primitive int arrays read straight from
            // the parser. year above is a single value, stored and compared apart from years.
            obj.years = JacksonJsoner.readIntArray(json); true
        }
        "country" -> {
            obj.country = JacksonJsoner.tryParseInteger(json); true
        }
        "badge_name" -> {
            // String keys take the token's text and intern it, so repeated values across many
            // cards share one String instance. A token without text, such as a JSON null, leaves
            // the property null instead of failing.
            obj.badgeName = json.valueAsString?.intern(); true
        }
        "allow_download" -> {
            obj.allow_download = JacksonJsoner.tryParseBoolean(json); true
        }
        "has_awards" -> {
            obj.has_awards = JacksonJsoner.tryParseBoolean(json); true
        }
        "has_reviews" -> {
            obj.has_reviews = JacksonJsoner.tryParseBoolean(json); true
        }
        "properties" -> {
            obj.properties = JacksonJsoner.readArray(json, node, Property::class.java); true
        }
        "season" -> {
            obj.season = JacksonJsoner.tryParseInteger(json); true
        }
        "seasons" -> {
            // season is a single integer and seasons is an array of SeasonExtraInfo.
            // purchased_seasons_count further down is a third, independent count.
            obj.seasons = JacksonJsoner.readArray(json, node, SeasonExtraInfo::class.java); true
        }
        "id" -> {
            obj.id = JacksonJsoner.tryParseInteger(json); true
        }
        "title" -> {
            obj.title = json.valueAsString?.intern(); true
        }
        "share_link" -> {
            obj.share_link = json.valueAsString?.intern(); true
        }
        "ivi_release_date" -> {
            obj.ivi_release_date = json.valueAsString?.intern(); true
        }
        "ivi_pseudo_release_date" -> {
            obj.ivi_pseudo_release_date = json.valueAsString?.intern(); true
        }
        "ivi_release_info" -> {
            // ivi_release_info is a nested object, while ivi_release_date and
            // ivi_pseudo_release_date just above stay interned strings and are not parsed as
            // dates.
            obj.ivi_release_info = JacksonJsoner.readObject(json, node, ReleaseInfo::class.java); true
        }
        "genres" -> {
            obj.genres = JacksonJsoner.readIntArray(json); true
        }
        "categories" -> {
            obj.categories = JacksonJsoner.readIntArray(json); true
        }
        "synopsis" -> {
            obj.synopsis = json.valueAsString?.intern(); true
        }
        "productOptions" -> {
            // productOptions holds one ProductOptions, whereas replicasProductOptions on the next
            // key holds an array of the same type.
            obj.productOptions = JacksonJsoner.readObject(json, node, ProductOptions::class.java); true
        }
        "replicasProductOptions" -> {
            obj.replicasProductOptions = JacksonJsoner.readArray(json, node, ProductOptions::class.java); true
        }
        "3d_available" -> {
            // This key starts with a digit, so it cannot be a Kotlin identifier as written. It
            // fills tech_3d_available, and the other format flags below use the same tech_ prefix.
            obj.tech_3d_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "fullhd_available" -> {
            obj.tech_full_hd_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "uhd_available" -> {
            obj.tech_uhd_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "hd_available" -> {
            obj.tech_hd_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "has_5_1" -> {
            // has_5_1 is the one format flag whose key does not end in available; it fills
            // tech_5_1_available.
            obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "dv_available" -> {
            obj.tech_dv_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "has_upcoming_episodes" -> {
            obj.has_upcoming_episodes = JacksonJsoner.tryParseBoolean(json); true
        }
        "has_creators" -> {
            obj.has_creators = JacksonJsoner.tryParseBoolean(json); true
        }
        "episode_count" -> {
            obj.episode_count = JacksonJsoner.tryParseInteger(json); true
        }
        "purchased_seasons_count" -> {
            obj.purchased_seasons_count = JacksonJsoner.tryParseInteger(json); true
        }
        "background" -> {
            obj.background = JacksonJsoner.readObject(json, node, Background::class.java); true
        }
        "subtitles" -> {
            obj.subtitles = JacksonJsoner.readArray(json, node, Subtitle::class.java); true
        }
        "shields" -> {
            obj.shields = JacksonJsoner.readArray(json, node, ContentShield::class.java); true
        }
        "3d_available_all" -> {
            // Each _all key fills a flag separate from its plain counterpart, such as
            // tech_3d_available_all beside tech_3d_available. Both are copied, hashed and compared
            // independently.
            obj.tech_3d_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "fullhd_available_all" -> {
            obj.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "hd_available_all" -> {
            obj.tech_hd_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "uhd_available_all" -> {
            obj.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "hdr10_available" -> {
            // hdr10 keys map to tech_hdr properties and hdr10plus keys map to tech_hdr_plus ones,
            // in plain and _all forms.
            obj.tech_hdr_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "hdr10plus_available" -> {
            obj.tech_hdr_plus_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "hdr10_available_all" -> {
            obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "hdr10plus_available_all" -> {
            obj.tech_hdr_plus_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "dv_available_all" -> {
            obj.tech_dv_available_all = JacksonJsoner.tryParseBoolean(json); true
        }
        "actors" -> {
            // actors, duration and directors arrive as plain text and are stored as interned
            // strings, not lists or numbers. duration_minutes further down is the separate
            // integer.
            obj.actors = json.valueAsString?.intern(); true
        }
        "duration" -> {
            obj.duration = json.valueAsString?.intern(); true
        }
        "directors" -> {
            obj.directors = json.valueAsString?.intern(); true
        }
        "restrict" -> {
            // restrict is read as a boxed Integer through the generic object reader, not the
            // integer parser. Like the other object properties, it is compared, hashed and printed
            // through the Objects helpers.
            obj.restrict = JacksonJsoner.readObject(json, node, Int::class.javaObjectType); true
        }
        "is_mobile_package_available" -> {
            obj.is_mobile_package_available = JacksonJsoner.tryParseBoolean(json); true
        }
        "replicas" -> {
            obj.replicas = JacksonJsoner.readIntArray(json); true
        }
        "description" -> {
            obj.description = json.valueAsString?.intern(); true
        }
        "subscription_names" -> {
            // subscription_names and additional_data are object arrays read like the image arrays,
            // each element built as its given class.
            obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java); true
        }
        "additional_data" -> {
            obj.additional_data = JacksonJsoner.readArray(json, node, AdditionalDataInfo::class.java); true
        }
        "unavailable_on_current_subsite" -> {
            obj.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(json); true
        }
        "preorderable" -> {
            obj.preorderable = JacksonJsoner.tryParseBoolean(json); true
        }
        "watch_time" -> {
            obj.watch_time = JacksonJsoner.tryParseInteger(json); true
        }
        "duration_minutes" -> {
            obj.duration_minutes = JacksonJsoner.tryParseInteger(json); true
        }
        "drm_only" -> {
            obj.drmOnly = JacksonJsoner.tryParseBoolean(json); true
        }
        "kind" -> {
            // kind is kept as a raw integer, and nothing in this mapper gives its values a
            // meaning.
            obj.kind = JacksonJsoner.tryParseInteger(json); true
        }
        "fake" -> {
            obj.fake = JacksonJsoner.tryParseBoolean(json); true
        }
        "hru" -> {
            obj.hru = json.valueAsString?.intern(); true
        }
        "promo_images" -> {
            obj.promo_images = JacksonJsoner.readArray(json, node, PromoImage::class.java); true
        }
        "extra_properties" -> {
            // extra_properties is a single nested object, unlike promo_images just above, which is
            // an array.
            obj.extra_properties = JacksonJsoner.readObject(json, node, ExtraProperties::class.java); true
        }
        "isInQueue" -> {
            obj.isInQueue = JacksonJsoner.tryParseBoolean(json); true
        }
        "episode_sort_order" -> {
            obj.episodeSortOrder = json.valueAsString?.intern(); true
        }
        "branding" -> {
            // branding is the last recognised key. Anything not listed, including a key that
            // differs only in case, falls to the else branch and returns false without touching
            // obj.
            obj.branding = JacksonJsoner.readArray(json, node, Branding::class.java); true
        }
        else -> false
    }

    /**
     * Fills the properties by reading values one after another, with no keys between them, so this
     * sequence is the format. Moving, adding or removing a line shifts every later read onto the
     * wrong data. The order follows the JSON key names roughly alphabetically, not the order of
     * the JSON reader or clone. Keep it aligned with the code that writes this parcel, not with
     * those methods.
     */
    override fun read(obj: FilmSerialCardContent, parcel: Parcel) {
        // Flags go through Serializer.readBoolean, not a raw parcel call. The two 3d flags come
        // first because the sequence is sorted by key, and the digit 3 sorts ahead of letters.
        obj.tech_3d_available = Serializer.readBoolean(parcel)
        obj.tech_3d_available_all = Serializer.readBoolean(parcel)
        // Strings are interned just as in the JSON reader, and a null read from the parcel stays
        // null.
        obj.actors = parcel.readString()?.intern()
        // Object arrays and nested objects are rebuilt by Serializer, with the element class
        // passed explicitly on each call.
        obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
        obj.allow_download = Serializer.readBoolean(parcel)
        obj.background = Serializer.read(parcel, Background::class.java)
        obj.badgeName = parcel.readString()?.intern()
        obj.branding = Serializer.readArray(parcel, Branding::class.java)
        obj.categories = Serializer.readIntArray(parcel)
        obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
        // country, like every integer counter here except restrict, is a raw readInt, so each of
        // them always takes one slot in the sequence.
        obj.country = parcel.readInt()
        obj.description = parcel.readString()?.intern()
        obj.directors = parcel.readString()?.intern()
        obj.drmOnly = Serializer.readBoolean(parcel)
        obj.duration = parcel.readString()?.intern()
        obj.duration_minutes = parcel.readInt()
        // The dv flags sit between duration_minutes and episode_count because the sequence sorts
        // by the key dv_available, not by the property name tech_dv_available.
        obj.tech_dv_available = Serializer.readBoolean(parcel)
        obj.tech_dv_available_all = Serializer.readBoolean(parcel)
        obj.episode_count = parcel.readInt()
        obj.episodeSortOrder = parcel.readString()?.intern()
        obj.extra_properties = Serializer.read(parcel, ExtraProperties::class.java)
        obj.fake = Serializer.readBoolean(parcel)
        obj.tech_full_hd_available = Serializer.readBoolean(parcel)
        obj.tech_full_hd_available_all = Serializer.readBoolean(parcel)
        obj.genres = Serializer.readIntArray(parcel)
        // tech_5_1_available sits among the has_ flags because its key is has_5_1.
        obj.tech_5_1_available = Serializer.readBoolean(parcel)
        obj.has_awards = Serializer.readBoolean(parcel)
        obj.has_creators = Serializer.readBoolean(parcel)
        obj.has_reviews = Serializer.readBoolean(parcel)
        obj.has_upcoming_episodes = Serializer.readBoolean(parcel)
        obj.tech_hd_available = Serializer.readBoolean(parcel)
        obj.tech_hd_available_all = Serializer.readBoolean(parcel)
        obj.tech_hdr_available = Serializer.readBoolean(parcel)
        obj.tech_hdr_available_all = Serializer.readBoolean(parcel)
        obj.tech_hdr_plus_available = Serializer.readBoolean(parcel)
        obj.tech_hdr_plus_available_all = Serializer.readBoolean(parcel)
        obj.hru = parcel.readString()?.intern()
        obj.id = parcel.readInt()
        // The three ratings are raw floats, each placed by its key: imdb_rating here,
        // ivi_rating_10 and kp_rating further on.
        obj.imdb_rating = parcel.readFloat()
        obj.isInQueue = Serializer.readBoolean(parcel)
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
        // restrict is the only integer read through Serializer.read as a boxed Integer instead of
        // readInt, matching how the JSON reader treats it.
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
        obj.watch_time = parcel.readInt()
        obj.year = parcel.readInt()
        // years closes the sequence, so a property appended to the end of the parcel format would
        // be read after this line.
        obj.years = Serializer.readIntArray(parcel)
    }

    /**
     * Builds a copy on a fresh instance. Numbers, flags and strings are assigned directly, and
     * strings cannot be changed through either object. Int arrays are duplicated with clone().
     * Nested objects, object arrays and the boxed restrict go through Copier with their class.
     */
    override fun clone(source: FilmSerialCardContent): FilmSerialCardContent = with(source) {
        create().also {
            // Copier.cloneObject and cloneArray take the element class, so each nested value is
            // copied by its own type; a null source property is passed to them as it is.
            it.rating = Copier.cloneObject(rating, Rating::class.java)
            it.kp_rating = kp_rating
            it.imdb_rating = imdb_rating
            it.ivi_rating_10 = ivi_rating_10
            it.thumb_originals = Copier.cloneArray(thumb_originals, Image::class.java)
            it.poster_originals = Copier.cloneArray(poster_originals, Image::class.java)
            it.preview = Copier.cloneArray(preview, Image::class.java)
            it.localizations = Copier.cloneArray(localizations, DescriptorLocalization::class.java)
            it.content_paid_types = Copier.cloneArray(content_paid_types, ContentPaidType::class.java)
            // used_to_be_paid is copied from the source as it is
            it.used_to_be_paid = used_to_be_paid
            it.year = year
            // The JVM array clone gives a new array with the same numbers, so years [2019, 2020]
            // becomes a distinct array holding 2019 and 2020. The ?. keeps a null array null.
            it.years = years?.clone()
            it.country = country
            // Strings are shared, not copied. Because they are immutable, sharing them cannot let
            // one object change the other.
            it.badgeName = badgeName
            it.allow_download = allow_download
            it.has_awards = has_awards
            it.has_reviews = has_reviews
            it.properties = Copier.cloneArray(properties, Property::class.java)
            it.season = season
            it.seasons = Copier.cloneArray(seasons, SeasonExtraInfo::class.java)
            it.id = id
            it.title = title
            it.share_link = share_link
            it.ivi_release_date = ivi_release_date
            it.ivi_pseudo_release_date = ivi_pseudo_release_date
            it.ivi_release_info = Copier.cloneObject(ivi_release_info, ReleaseInfo::class.java)
            it.genres = genres?.clone()
            it.categories = categories?.clone()
            it.synopsis = synopsis
            it.productOptions = Copier.cloneObject(productOptions, ProductOptions::class.java)
            it.replicasProductOptions = Copier.cloneArray(replicasProductOptions, ProductOptions::class.java)
            it.tech_3d_available = tech_3d_available
            it.tech_full_hd_available = tech_full_hd_available
            it.tech_uhd_available = tech_uhd_available
            it.tech_hd_available = tech_hd_available
            it.tech_5_1_available = tech_5_1_available
            it.tech_dv_available = tech_dv_available
            it.has_upcoming_episodes = has_upcoming_episodes
            it.has_creators = has_creators
            it.episode_count = episode_count
            it.purchased_seasons_count = purchased_seasons_count
            it.background = Copier.cloneObject(background, Background::class.java)
            it.subtitles = Copier.cloneArray(subtitles, Subtitle::class.java)
            it.shields = Copier.cloneArray(shields, ContentShield::class.java)
            it.tech_3d_available_all = tech_3d_available_all
            it.tech_full_hd_available_all = tech_full_hd_available_all
            it.tech_hd_available_all = tech_hd_available_all
            it.tech_uhd_available_all = tech_uhd_available_all
            it.tech_hdr_available = tech_hdr_available
            it.tech_hdr_plus_available = tech_hdr_plus_available
            it.tech_hdr_available_all = tech_hdr_available_all
            it.tech_hdr_plus_available_all = tech_hdr_plus_available_all
            it.tech_dv_available_all = tech_dv_available_all
            it.actors = actors
            it.duration = duration
            it.directors = directors
            // restrict goes through Copier as a boxed Integer, the same class used to read it from
            // JSON and from the parcel.
            it.restrict = Copier.cloneObject(restrict, Int::class.javaObjectType)
            it.is_mobile_package_available = is_mobile_package_available
            it.replicas = replicas?.clone()
            it.description = description
            it.subscription_names = Copier.cloneArray(subscription_names, SubscriptionName::class.java)
            it.additional_data = Copier.cloneArray(additional_data, AdditionalDataInfo::class.java)
            it.unavailable_on_current_subsite = unavailable_on_current_subsite
            it.preorderable = preorderable
            it.watch_time = watch_time
            it.duration_minutes = duration_minutes
            it.drmOnly = drmOnly
            it.kind = kind
            it.fake = fake
            it.hru = hru
            it.promo_images = Copier.cloneArray(promo_images, PromoImage::class.java)
            it.extra_properties = Copier.cloneObject(extra_properties, ExtraProperties::class.java)
            it.isInQueue = isInQueue
            it.episodeSortOrder = episodeSortOrder
            it.branding = Copier.cloneArray(branding, Branding::class.java)
        }
    }

    /**
     * Folds every property into one Int with the multiply-by-31 scheme, in the same order as the
     * parcel reader. Overflow wraps around without error. equals below checks the same properties,
     * so objects it calls equal produce the same value here. Null strings, objects and arrays each
     * add 0. Booleans add 1231 for true and 1237 for false.
     */
    override fun hashCode(obj: FilmSerialCardContent): Int {
        // The seed is 31 plus the first flag. With tech_3d_available true this is 31 + 1231 =
        // 1262, and the next line multiplies that by 31 before adding the following flag.
        var result = 31 + obj.tech_3d_available.hashCode()
        result = result * 31 + obj.tech_3d_available_all.hashCode()
        // Objects.hashCode gives 0 for a null string or object, so a missing actors value still
        // adds a fixed term.
        result = result * 31 + Objects.hashCode(obj.actors)
        // Arrays.hashCode hashes the elements in order. Two distinct arrays with equal elements in
        // the same order therefore hash alike, matching the Arrays.equals check in equals.
        result = result * 31 + Arrays.hashCode(obj.additional_data)
        result = result * 31 + obj.allow_download.hashCode()
        result = result * 31 + Objects.hashCode(obj.background)
        result = result * 31 + Objects.hashCode(obj.badgeName)
        result = result * 31 + Arrays.hashCode(obj.branding)
        result = result * 31 + Arrays.hashCode(obj.categories)
        result = result * 31 + Arrays.hashCode(obj.content_paid_types)
        // Integers are added directly, so a country of 5 adds exactly 5 at this step, after the
        // running total is multiplied by 31.
        result = result * 31 + obj.country
        result = result * 31 + Objects.hashCode(obj.description)
        result = result * 31 + Objects.hashCode(obj.directors)
        result = result * 31 + obj.drmOnly.hashCode()
        result = result * 31 + Objects.hashCode(obj.duration)
        result = result * 31 + obj.duration_minutes
        result = result * 31 + obj.tech_dv_available.hashCode()
        result = result * 31 + obj.tech_dv_available_all.hashCode()
        result = result * 31 + obj.episode_count
        result = result * 31 + Objects.hashCode(obj.episodeSortOrder)
        result = result * 31 + Objects.hashCode(obj.extra_properties)
        result = result * 31 + obj.fake.hashCode()
        result = result * 31 + obj.tech_full_hd_available.hashCode()
        result = result * 31 + obj.tech_full_hd_available_all.hashCode()
        result = result * 31 + Arrays.hashCode(obj.genres)
        result = result * 31 + obj.tech_5_1_available.hashCode()
        result = result * 31 + obj.has_awards.hashCode()
        result = result * 31 + obj.has_creators.hashCode()
        result = result * 31 + obj.has_reviews.hashCode()
        result = result * 31 + obj.has_upcoming_episodes.hashCode()
        result = result * 31 + obj.tech_hd_available.hashCode()
        result = result * 31 + obj.tech_hd_available_all.hashCode()
        result = result * 31 + obj.tech_hdr_available.hashCode()
        result = result * 31 + obj.tech_hdr_available_all.hashCode()
        result = result * 31 + obj.tech_hdr_plus_available.hashCode()
        result = result * 31 + obj.tech_hdr_plus_available_all.hashCode()
        result = result * 31 + Objects.hashCode(obj.hru)
        result = result * 31 + obj.id
        // Floats are truncated toward zero before being mixed in, so 7.9 adds 7. Ratings that
        // differ only after the decimal point collide here, but equal ratings always truncate
        // alike, so equal objects still hash equally.
        result = result * 31 + obj.imdb_rating.toInt()
        result = result * 31 + obj.isInQueue.hashCode()
        result = result * 31 + obj.is_mobile_package_available.hashCode()
        result = result * 31 + Objects.hashCode(obj.ivi_pseudo_release_date)
        result = result * 31 + obj.ivi_rating_10.toInt()
        result = result * 31 + Objects.hashCode(obj.ivi_release_date)
        result = result * 31 + Objects.hashCode(obj.ivi_release_info)
        result = result * 31 + obj.kind
        result = result * 31 + obj.kp_rating.toInt()
        result = result * 31 + Arrays.hashCode(obj.localizations)
        result = result * 31 + Arrays.hashCode(obj.poster_originals)
        result = result * 31 + obj.preorderable.hashCode()
        result = result * 31 + Arrays.hashCode(obj.preview)
        result = result * 31 + Objects.hashCode(obj.productOptions)
        result = result * 31 + Arrays.hashCode(obj.promo_images)
        result = result * 31 + Arrays.hashCode(obj.properties)
        result = result * 31 + obj.purchased_seasons_count
        result = result * 31 + Objects.hashCode(obj.rating)
        result = result * 31 + Arrays.hashCode(obj.replicas)
        result = result * 31 + Arrays.hashCode(obj.replicasProductOptions)
        // Objects.hashCode adds 0 for a null restrict and the int value itself for a boxed one.
        result = result * 31 + Objects.hashCode(obj.restrict)
        result = result * 31 + obj.season
        result = result * 31 + Arrays.hashCode(obj.seasons)
        result = result * 31 + Objects.hashCode(obj.share_link)
        result = result * 31 + Arrays.hashCode(obj.shields)
        result = result * 31 + Arrays.hashCode(obj.subscription_names)
        result = result * 31 + Arrays.hashCode(obj.subtitles)
        result = result * 31 + Objects.hashCode(obj.synopsis)
        result = result * 31 + Arrays.hashCode(obj.thumb_originals)
        result = result * 31 + Objects.hashCode(obj.title)
        result = result * 31 + obj.tech_uhd_available.hashCode()
        result = result * 31 + obj.tech_uhd_available_all.hashCode()
        result = result * 31 + obj.unavailable_on_current_subsite.hashCode()
        // used_to_be_paid counts by its own value
        result = result * 31 + obj.used_to_be_paid.hashCode()
        result = result * 31 + obj.watch_time
        result = result * 31 + obj.year
        result = result * 31 + Arrays.hashCode(obj.years)
        // The total depends on field order, so swapping two lines above changes the hash for the
        // same data, though equality is unchanged.
        return result
    }

    // used_to_be_paid takes part in the comparison like the other flags
    override fun equals(obj1: FilmSerialCardContent, obj2: FilmSerialCardContent): Boolean =
        obj1.tech_3d_available == obj2.tech_3d_available &&
            obj1.tech_3d_available_all == obj2.tech_3d_available_all &&
            Objects.equals(obj1.actors, obj2.actors) &&
            Arrays.equals(obj1.additional_data, obj2.additional_data) &&
            obj1.allow_download == obj2.allow_download &&
            Objects.equals(obj1.background, obj2.background) &&
            Objects.equals(obj1.badgeName, obj2.badgeName) &&
            Arrays.equals(obj1.branding, obj2.branding) &&
            Arrays.equals(obj1.categories, obj2.categories) &&
            Arrays.equals(obj1.content_paid_types, obj2.content_paid_types) &&
            obj1.country == obj2.country &&
            Objects.equals(obj1.description, obj2.description) &&
            Objects.equals(obj1.directors, obj2.directors) &&
            obj1.drmOnly == obj2.drmOnly &&
            Objects.equals(obj1.duration, obj2.duration) &&
            obj1.duration_minutes == obj2.duration_minutes &&
            obj1.tech_dv_available == obj2.tech_dv_available &&
            obj1.tech_dv_available_all == obj2.tech_dv_available_all &&
            obj1.episode_count == obj2.episode_count &&
            Objects.equals(obj1.episodeSortOrder, obj2.episodeSortOrder) &&
            Objects.equals(obj1.extra_properties, obj2.extra_properties) &&
            obj1.fake == obj2.fake &&
            obj1.tech_full_hd_available == obj2.tech_full_hd_available &&
            obj1.tech_full_hd_available_all == obj2.tech_full_hd_available_all &&
            Arrays.equals(obj1.genres, obj2.genres) &&
            obj1.tech_5_1_available == obj2.tech_5_1_available &&
            obj1.has_awards == obj2.has_awards &&
            obj1.has_creators == obj2.has_creators &&
            obj1.has_reviews == obj2.has_reviews &&
            obj1.has_upcoming_episodes == obj2.has_upcoming_episodes &&
            obj1.tech_hd_available == obj2.tech_hd_available &&
            obj1.tech_hd_available_all == obj2.tech_hd_available_all &&
            obj1.tech_hdr_available == obj2.tech_hdr_available &&
            obj1.tech_hdr_available_all == obj2.tech_hdr_available_all &&
            obj1.tech_hdr_plus_available == obj2.tech_hdr_plus_available &&
            obj1.tech_hdr_plus_available_all == obj2.tech_hdr_plus_available_all &&
            Objects.equals(obj1.hru, obj2.hru) &&
            obj1.id == obj2.id &&
            obj1.imdb_rating == obj2.imdb_rating &&
            obj1.isInQueue == obj2.isInQueue &&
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
            obj1.season == obj2.season &&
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

    /**
     * Builds a debug string of every property in parcel order, led by a fixed _class_ entry that
     * names the model class. Objects.toString and Arrays.toString print null as the text null.
     * Arrays show their elements, so genres [3, 5] prints as genres=[3, 5] rather than as an array
     * reference.
     */
    override fun toString(obj: FilmSerialCardContent): String =
        "{ _class_=ru.valvonex.models.content.FilmSerialCardContent, tech_3d_available=${obj.tech_3d_available}" +
            ", tech_3d_available_all=${obj.tech_3d_available_all}" +
            ", actors=${Objects.toString(obj.actors)}" +
            ", additional_data=${Arrays.toString(obj.additional_data)}" +
            ", allow_download=${obj.allow_download}" +
            ", background=${Objects.toString(obj.background)}" +
            ", badgeName=${Objects.toString(obj.badgeName)}" +
            ", branding=${Arrays.toString(obj.branding)}" +
            ", categories=${Arrays.toString(obj.categories)}" +
            ", content_paid_types=${Arrays.toString(obj.content_paid_types)}" +
            ", country=${obj.country}" +
            ", description=${Objects.toString(obj.description)}" +
            ", directors=${Objects.toString(obj.directors)}" +
            ", drmOnly=${obj.drmOnly}" +
            ", duration=${Objects.toString(obj.duration)}" +
            ", duration_minutes=${obj.duration_minutes}" +
            ", tech_dv_available=${obj.tech_dv_available}" +
            ", tech_dv_available_all=${obj.tech_dv_available_all}" +
            ", episode_count=${obj.episode_count}" +
            ", episodeSortOrder=${Objects.toString(obj.episodeSortOrder)}" +
            ", extra_properties=${Objects.toString(obj.extra_properties)}" +
            ", fake=${obj.fake}" +
            ", tech_full_hd_available=${obj.tech_full_hd_available}" +
            ", tech_full_hd_available_all=${obj.tech_full_hd_available_all}" +
            ", genres=${Arrays.toString(obj.genres)}" +
            ", tech_5_1_available=${obj.tech_5_1_available}" +
            ", has_awards=${obj.has_awards}" +
            ", has_creators=${obj.has_creators}" +
            ", has_reviews=${obj.has_reviews}" +
            ", has_upcoming_episodes=${obj.has_upcoming_episodes}" +
            ", tech_hd_available=${obj.tech_hd_available}" +
            ", tech_hd_available_all=${obj.tech_hd_available_all}" +
            ", tech_hdr_available=${obj.tech_hdr_available}" +
            ", tech_hdr_available_all=${obj.tech_hdr_available_all}" +
            ", tech_hdr_plus_available=${obj.tech_hdr_plus_available}" +
            ", tech_hdr_plus_available_all=${obj.tech_hdr_plus_available_all}" +
            ", hru=${Objects.toString(obj.hru)}" +
            ", id=${obj.id}" +
            ", imdb_rating=${obj.imdb_rating}" +
            ", isInQueue=${obj.isInQueue}" +
            ", is_mobile_package_available=${obj.is_mobile_package_available}" +
            ", ivi_pseudo_release_date=${Objects.toString(obj.ivi_pseudo_release_date)}" +
            ", ivi_rating_10=${obj.ivi_rating_10}" +
            ", ivi_release_date=${Objects.toString(obj.ivi_release_date)}" +
            ", ivi_release_info=${Objects.toString(obj.ivi_release_info)}" +
            ", kind=${obj.kind}" +
            ", kp_rating=${obj.kp_rating}" +
            ", localizations=${Arrays.toString(obj.localizations)}" +
            ", poster_originals=${Arrays.toString(obj.poster_originals)}" +
            ", preorderable=${obj.preorderable}" +
            ", preview=${Arrays.toString(obj.preview)}" +
            ", productOptions=${Objects.toString(obj.productOptions)}" +
            ", promo_images=${Arrays.toString(obj.promo_images)}" +
            ", properties=${Arrays.toString(obj.properties)}" +
            ", purchased_seasons_count=${obj.purchased_seasons_count}" +
            ", rating=${Objects.toString(obj.rating)}" +
            ", replicas=${Arrays.toString(obj.replicas)}" +
            ", replicasProductOptions=${Arrays.toString(obj.replicasProductOptions)}" +
            ", restrict=${Objects.toString(obj.restrict)}" +
            ", season=${obj.season}" +
            ", seasons=${Arrays.toString(obj.seasons)}" +
            ", share_link=${Objects.toString(obj.share_link)}" +
            ", shields=${Arrays.toString(obj.shields)}" +
            ", subscription_names=${Arrays.toString(obj.subscription_names)}" +
            ", subtitles=${Arrays.toString(obj.subtitles)}" +
            ", synopsis=${Objects.toString(obj.synopsis)}" +
            ", thumb_originals=${Arrays.toString(obj.thumb_originals)}" +
            ", title=${Objects.toString(obj.title)}" +
            ", tech_uhd_available=${obj.tech_uhd_available}" +
            ", tech_uhd_available_all=${obj.tech_uhd_available_all}" +
            ", unavailable_on_current_subsite=${obj.unavailable_on_current_subsite}" +
            ", used_to_be_paid=${obj.used_to_be_paid}" +
            ", watch_time=${obj.watch_time}" +
            ", year=${obj.year}" +
            ", years=${Arrays.toString(obj.years)} }"

    /**
     * Returns a literal constant that is not computed from the properties, so a change to the
     * parcel sequence above does not change it by itself.
     */
    override fun getCurrentVersion(): Int = -1065036144
}
