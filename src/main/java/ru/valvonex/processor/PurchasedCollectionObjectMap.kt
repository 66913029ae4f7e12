/*
 * Lets shared mapping code create, restore, copy, compare, hash and print PurchasedCollection
 * objects through the ObjectMap interface. A binary restore pulls every property from a Parcel in
 * one fixed, unnamed sequence using Serializer helpers. A JSON restore works one key at a time:
 * the caller supplies a field name and a positioned Jackson parser, and the matching branch parses
 * just that value with JacksonJsoner. clone, hashCode, equals and toString walk the same property
 * list, handling int and object arrays by content through java.util.Arrays and single values
 * through Objects or Copier. The mapper holds no fields of its own, so each call depends only on
 * the instances and streams passed to it.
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
import ru.valvonex.models.content.Compilation
import ru.valvonex.models.content.ContentPaidType
import ru.valvonex.models.content.ContentShield
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.ExtraProperties
import ru.valvonex.models.content.Image
import ru.valvonex.models.content.PurchasedCollection
import ru.valvonex.models.content.Rating
import ru.valvonex.models.content.ReleaseInfo
import ru.valvonex.models.content.SeasonExtraInfo
import ru.valvonex.models.content.Subtitle
import ru.valvonex.models.promo.PromoImage

/**
 * Every property of PurchasedCollection appears in six places here: read(parcel), clone, hashCode,
 * equals, toString and read(json). A property added to the model but left out of one of them is
 * ignored by that method. For instance, two objects differing only in that property would compare
 * equal and hash alike, and a clone would keep the value set by create().
 */
class PurchasedCollectionObjectMap : ObjectMap<PurchasedCollection> {
	/**
	 * clone starts from this instance and then assigns each listed property, so a default set by
	 * the PurchasedCollection constructor survives in a clone only for properties this mapper does
	 * not copy.
	 */
	override fun create(): PurchasedCollection = PurchasedCollection()

	/**
	 * Slots start empty: createArray(3) yields [null, null, null], and the caller is left to fill
	 * each one.
	 */
	override fun createArray(count: Int): Array<PurchasedCollection?> = arrayOfNulls(count)

	/**
	 * Values carry no names in the parcel, so the position of each read is the format: the first
	 * boolean read becomes tech_3d_available, the second tech_3d_available_all, and so on.
	 * Inserting, removing, reordering or changing the reader of any line shifts every later field
	 * and misreads the rest of the stream. The sequence follows the model's property order, not
	 * the key order of the JSON read below.
	 */
	override fun read(obj: PurchasedCollection, parcel: Parcel) {
		obj.tech_3d_available = Serializer.readBoolean(parcel)
		obj.tech_3d_available_all = Serializer.readBoolean(parcel)
		// Arrays of nested models are read through Serializer with the element class, so
		// Serializer knows which type to build for each element; every object array below follows
		// this pattern.
		obj.additional_data = Serializer.readArray(parcel, AdditionalDataInfo::class.java)
		obj.allow_download = Serializer.readBoolean(parcel)
		// intern() returns the pooled copy of the text, so equal values such as the same badge
		// name across many items point at one String object. The ?. operator keeps a null string
		// as null instead of calling intern on it.
		obj.badgeName = parcel.readString()?.intern()
		obj.categories = Serializer.readIntArray(parcel)
		obj.compilation = Serializer.read(parcel, Compilation::class.java)
		obj.compilation_title = parcel.readString()?.intern()
		obj.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType::class.java)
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
		obj.poster = Serializer.readArray(parcel, Image::class.java)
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
		// restrict is read as a boxed java.lang.Integer (Int::class.javaObjectType) through the
		// generic object reader rather than readInt. It therefore takes the same path as the
		// nested values, not the int path used by season or year.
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
		obj.years = Serializer.readIntArray(parcel)
	}

    /**
     * Returns the same literal on every call; nothing else in this class reads it.
     */
    override fun getCurrentVersion() = 286913108

	/**
	 * Builds a new instance and copies each property onto it. Primitives and Strings are assigned
	 * directly, which is enough because Strings are immutable. Int arrays are duplicated with
	 * Arrays.copyOf. Nested objects and object arrays are handed to Copier with their class, so
	 * how deep those copies go is up to Copier.
	 */
	override fun clone(source: PurchasedCollection): PurchasedCollection {
		val clone = create()
		clone.tech_3d_available = source.tech_3d_available
		clone.tech_3d_available_all = source.tech_3d_available_all
		clone.additional_data = Copier.cloneArray(source.additional_data, AdditionalDataInfo::class.java)
		clone.allow_download = source.allow_download
		clone.badgeName = source.badgeName
		// A null array stays null; otherwise copyOf with the full size makes a separate array.
		// Example: source.categories = [3, 7] gives clone.categories = [3, 7] in a new array, so
		// setting clone.categories[0] = 9 leaves source.categories[0] at 3. genres, replicas and
		// years below are copied the same way.
		clone.categories = if (source.categories == null) null else Arrays.copyOf(source.categories!!, source.categories!!.size)
		clone.compilation = Copier.cloneObject(source.compilation, Compilation::class.java)
		clone.compilation_title = source.compilation_title
		clone.content_paid_types = Copier.cloneArray(source.content_paid_types, ContentPaidType::class.java)
		clone.country = source.country
		clone.description = source.description
		clone.drmOnly = source.drmOnly
		clone.duration = source.duration
		clone.duration_minutes = source.duration_minutes
		clone.tech_dv_available = source.tech_dv_available
		clone.tech_dv_available_all = source.tech_dv_available_all
		clone.episode = source.episode
		clone.episode_count = source.episode_count
		clone.extra_properties = Copier.cloneObject(source.extra_properties, ExtraProperties::class.java)
		clone.fake = source.fake
		clone.tech_full_hd_available = source.tech_full_hd_available
		clone.tech_full_hd_available_all = source.tech_full_hd_available_all
		clone.genres = if (source.genres == null) null else Arrays.copyOf(source.genres!!, source.genres!!.size)
		clone.tech_5_1_available = source.tech_5_1_available
		clone.has_awards = source.has_awards
		clone.has_creators = source.has_creators
		clone.has_reviews = source.has_reviews
		clone.tech_hd_available = source.tech_hd_available
		clone.tech_hd_available_all = source.tech_hd_available_all
		clone.tech_hdr_available = source.tech_hdr_available
		clone.tech_hdr_available_all = source.tech_hdr_available_all
		clone.tech_hdr_plus_available = source.tech_hdr_plus_available
		clone.tech_hdr_plus_available_all = source.tech_hdr_plus_available_all
		clone.hru = source.hru
		clone.id = source.id
		clone.imdb_rating = source.imdb_rating
		clone.is_mobile_package_available = source.is_mobile_package_available
		clone.isVirtualSeason = source.isVirtualSeason
		clone.ivi_pseudo_release_date = source.ivi_pseudo_release_date
		clone.ivi_rating_10 = source.ivi_rating_10
		clone.ivi_release_date = source.ivi_release_date
		clone.ivi_release_info = Copier.cloneObject(source.ivi_release_info, ReleaseInfo::class.java)
		clone.kind = source.kind
		clone.kp_rating = source.kp_rating
		clone.localizations = Copier.cloneArray(source.localizations, DescriptorLocalization::class.java)
		clone.poster = Copier.cloneArray(source.poster, Image::class.java)
		clone.poster_originals = Copier.cloneArray(source.poster_originals, Image::class.java)
		clone.preorderable = source.preorderable
		clone.preview = Copier.cloneArray(source.preview, Image::class.java)
		clone.productOptions = Copier.cloneObject(source.productOptions, ProductOptions::class.java)
		clone.promo_images = Copier.cloneArray(source.promo_images, PromoImage::class.java)
		clone.properties = Copier.cloneArray(source.properties, Property::class.java)
		clone.purchased_seasons_count = source.purchased_seasons_count
		clone.rating = Copier.cloneObject(source.rating, Rating::class.java)
		clone.replicas = if (source.replicas == null) null else Arrays.copyOf(source.replicas!!, source.replicas!!.size)
		clone.replicasProductOptions = Copier.cloneArray(source.replicasProductOptions, ProductOptions::class.java)
		// restrict goes through Copier as a boxed Integer. This matches how read(parcel) and
		// read(json) treat it as an object rather than an int.
		clone.restrict = Copier.cloneObject(source.restrict, Int::class.javaObjectType)
		clone.season = source.season
		clone.season_title = source.season_title
		clone.seasons = Copier.cloneArray(source.seasons, SeasonExtraInfo::class.java)
		clone.share_link = source.share_link
		clone.shields = Copier.cloneArray(source.shields, ContentShield::class.java)
		clone.subscription_names = Copier.cloneArray(source.subscription_names, SubscriptionName::class.java)
		clone.subtitles = Copier.cloneArray(source.subtitles, Subtitle::class.java)
		clone.synopsis = source.synopsis
		clone.thumb_originals = Copier.cloneArray(source.thumb_originals, Image::class.java)
		clone.title = source.title
		clone.tech_uhd_available = source.tech_uhd_available
		clone.tech_uhd_available_all = source.tech_uhd_available_all
		clone.unavailable_on_current_subsite = source.unavailable_on_current_subsite
		clone.used_to_be_paid = source.used_to_be_paid
		clone.watch_time = source.watch_time
		clone.year = source.year
		clone.years = if (source.years == null) null else Arrays.copyOf(source.years!!, source.years!!.size)
		return clone
	}

	/**
	 * Folds every property into one Int with the usual multiply-by-31-then-add pattern, in the
	 * same property order as equals. Each property is hashed in a way that agrees with how equals
	 * compares it, so two objects that equals accepts get the same hash, as long as the nested
	 * types' own equals and hashCode agree. Booleans add 1231 or 1237, the values
	 * java.lang.Boolean.hashCode uses. Strings and single objects go through Objects.hashCode, and
	 * arrays through Arrays.hashCode.
	 */
	override fun hashCode(obj: PurchasedCollection): Int {
	    // Worked example: with tech_3d_available true, result starts at 31 + 1231 = 1262. If
	    // tech_3d_available_all is false, the next line gives 31 * 1262 + 1237 = 40359. Int
	    // arithmetic wraps on overflow, which soon happens with this many steps, and the wrapped
	    // value is still a deterministic hash.
	    var result = 31 + (if (obj.tech_3d_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_3d_available_all) 1231 else 1237)
        // Arrays.hashCode returns 0 for a null array and 1 for an empty one, so no null check is
        // needed and null and empty hash differently. Two distinct arrays with equal elements hash
        // alike, because each element contributes its own hashCode.
        result = 31 * result + Arrays.hashCode(obj.additional_data)
        result = 31 * result + (if (obj.allow_download) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.badgeName)
        result = 31 * result + Arrays.hashCode(obj.categories)
        result = 31 * result + Objects.hashCode(obj.compilation)
        result = 31 * result + Objects.hashCode(obj.compilation_title)
        result = 31 * result + Arrays.hashCode(obj.content_paid_types)
        // Int properties are added as they are, with no extra mixing; for example, country = 5
        // simply adds 5 after the multiply.
        result = 31 * result + obj.country
        result = 31 * result + Objects.hashCode(obj.description)
        result = 31 * result + (if (obj.drmOnly) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.duration)
        result = 31 * result + obj.duration_minutes
        result = 31 * result + (if (obj.tech_dv_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_dv_available_all) 1231 else 1237)
        result = 31 * result + obj.episode
        result = 31 * result + obj.episode_count
        result = 31 * result + Objects.hashCode(obj.extra_properties)
        result = 31 * result + (if (obj.fake) 1231 else 1237)
        result = 31 * result + (if (obj.tech_full_hd_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_full_hd_available_all) 1231 else 1237)
        result = 31 * result + Arrays.hashCode(obj.genres)
        result = 31 * result + (if (obj.tech_5_1_available) 1231 else 1237)
        result = 31 * result + (if (obj.has_awards) 1231 else 1237)
        result = 31 * result + (if (obj.has_creators) 1231 else 1237)
        result = 31 * result + (if (obj.has_reviews) 1231 else 1237)
        result = 31 * result + (if (obj.tech_hd_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_hd_available_all) 1231 else 1237)
        result = 31 * result + (if (obj.tech_hdr_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_hdr_available_all) 1231 else 1237)
        result = 31 * result + (if (obj.tech_hdr_plus_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_hdr_plus_available_all) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.hru)
        result = 31 * result + obj.id
        // The float is truncated toward zero before mixing, so imdb_rating 7.9 and 7.2 both add 7.
        // That only causes a hash collision: equals still compares the exact floats, so the two
        // objects remain unequal. ivi_rating_10 and kp_rating below are handled the same way.
        result = 31 * result + obj.imdb_rating.toInt()
        result = 31 * result + (if (obj.is_mobile_package_available) 1231 else 1237)
        result = 31 * result + (if (obj.isVirtualSeason) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.ivi_pseudo_release_date)
        result = 31 * result + obj.ivi_rating_10.toInt()
        result = 31 * result + Objects.hashCode(obj.ivi_release_date)
        result = 31 * result + Objects.hashCode(obj.ivi_release_info)
        result = 31 * result + obj.kind
        result = 31 * result + obj.kp_rating.toInt()
        result = 31 * result + Arrays.hashCode(obj.localizations)
        result = 31 * result + Arrays.hashCode(obj.poster)
        result = 31 * result + Arrays.hashCode(obj.poster_originals)
        result = 31 * result + (if (obj.preorderable) 1231 else 1237)
        result = 31 * result + Arrays.hashCode(obj.preview)
        result = 31 * result + Objects.hashCode(obj.productOptions)
        result = 31 * result + Arrays.hashCode(obj.promo_images)
        result = 31 * result + Arrays.hashCode(obj.properties)
        result = 31 * result + obj.purchased_seasons_count
        result = 31 * result + Objects.hashCode(obj.rating)
        result = 31 * result + Arrays.hashCode(obj.replicas)
        result = 31 * result + Arrays.hashCode(obj.replicasProductOptions)
        // Objects.hashCode returns 0 for a null restrict, and a boxed 0 also hashes to 0, so the
        // two add the same amount. equals still separates them.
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
        result = 31 * result + (if (obj.tech_uhd_available) 1231 else 1237)
        result = 31 * result + (if (obj.tech_uhd_available_all) 1231 else 1237)
        result = 31 * result + (if (obj.unavailable_on_current_subsite) 1231 else 1237)
        result = 31 * result + (if (obj.used_to_be_paid) 1231 else 1237)
        result = 31 * result + obj.watch_time
        result = 31 * result + obj.year
        result = 31 * result + Arrays.hashCode(obj.years)
        return result
	}

	/**
	 * Compares property by property in the same order as hashCode and stops at the first
	 * difference because of the && chain. Primitives use ==, strings and single objects use
	 * Objects.equals, and arrays use Arrays.equals, which checks lengths and then each element
	 * with its own equals.
	 */
	override fun equals(obj1: PurchasedCollection, obj2: PurchasedCollection): Boolean {
		// Two null arrays are equal, but a null array and an empty one are not, so an object with
		// years = null differs from one with years = []. In the same way, Objects.equals treats
		// two null strings as equal and a null string as different from any non-null one.
		return (obj1.tech_3d_available == obj2.tech_3d_available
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
                && Arrays.equals(obj1.poster, obj2.poster)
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
                && Arrays.equals(obj1.years, obj2.years))
	}

	/**
	 * Builds a readable one-line dump that starts with the model's fully qualified class name and
	 * lists each property as name=value in the model's property order. Null strings, objects and
	 * arrays print as null, because Objects.toString and Arrays.toString return that text for
	 * null. Arrays show their elements, so genres = [3, 7] prints as genres=[3, 7].
	 */
	override fun toString(obj: PurchasedCollection): String {
		// The output has the shape { _class_=ru.valvonex.models.content.PurchasedCollection,
		// tech_3d_available=true, ... , years=null } and ends with a space and a closing brace.
		return "{ _class_=ru.valvonex.models.content.PurchasedCollection" +
				", tech_3d_available=" + obj.tech_3d_available + "" +
				", tech_3d_available_all=" + obj.tech_3d_available_all + "" +
				", additional_data=" + Arrays.toString(obj.additional_data) + "" +
				", allow_download=" + obj.allow_download + "" +
				", badgeName=" + Objects.toString(obj.badgeName) + "" +
				", categories=" + Arrays.toString(obj.categories) + "" +
				", compilation=" + Objects.toString(obj.compilation) + "" +
				", compilation_title=" + Objects.toString(obj.compilation_title) + "" +
				", content_paid_types=" + Arrays.toString(obj.content_paid_types) + "" +
				", country=" + obj.country + "" +
				", description=" + Objects.toString(obj.description) + "" +
				", drmOnly=" + obj.drmOnly + "" +
				", duration=" + Objects.toString(obj.duration) + "" +
				", duration_minutes=" + obj.duration_minutes + "" +
				", tech_dv_available=" + obj.tech_dv_available + "" +
				", tech_dv_available_all=" + obj.tech_dv_available_all + "" +
				", episode=" + obj.episode + "" +
				", episode_count=" + obj.episode_count + "" +
				", extra_properties=" + Objects.toString(obj.extra_properties) + "" +
				", fake=" + obj.fake + "" +
				", tech_full_hd_available=" + obj.tech_full_hd_available + "" +
				", tech_full_hd_available_all=" + obj.tech_full_hd_available_all + "" +
				", genres=" + Arrays.toString(obj.genres) + "" +
				", tech_5_1_available=" + obj.tech_5_1_available + "" +
				", has_awards=" + obj.has_awards + "" +
				", has_creators=" + obj.has_creators + "" +
				", has_reviews=" + obj.has_reviews + "" +
				", tech_hd_available=" + obj.tech_hd_available + "" +
				", tech_hd_available_all=" + obj.tech_hd_available_all + "" +
				", tech_hdr_available=" + obj.tech_hdr_available + "" +
				", tech_hdr_available_all=" + obj.tech_hdr_available_all + "" +
				", tech_hdr_plus_available=" + obj.tech_hdr_plus_available + "" +
				", tech_hdr_plus_available_all=" + obj.tech_hdr_plus_available_all + "" +
				", hru=" + Objects.toString(obj.hru) + "" +
				", id=" + obj.id + "" +
				", imdb_rating=" + obj.imdb_rating + "" +
				", is_mobile_package_available=" + obj.is_mobile_package_available + "" +
				", isVirtualSeason=" + obj.isVirtualSeason + "" +
				", ivi_pseudo_release_date=" + Objects.toString(obj.ivi_pseudo_release_date) + "" +
				", ivi_rating_10=" + obj.ivi_rating_10 + "" +
				", ivi_release_date=" + Objects.toString(obj.ivi_release_date) + "" +
				", ivi_release_info=" + Objects.toString(obj.ivi_release_info) + "" +
				", kind=" + obj.kind + "" +
				", kp_rating=" + obj.kp_rating + "" +
				", localizations=" + Arrays.toString(obj.localizations) + "" +
				", poster=" + Arrays.toString(obj.poster) + "" +
				", poster_originals=" + Arrays.toString(obj.poster_originals) + "" +
				", preorderable=" + obj.preorderable + "" +
				", preview=" + Arrays.toString(obj.preview) + "" +
				", productOptions=" + Objects.toString(obj.productOptions) + "" +
				", promo_images=" + Arrays.toString(obj.promo_images) + "" +
				", properties=" + Arrays.toString(obj.properties) + "" +
				", purchased_seasons_count=" + obj.purchased_seasons_count + "" +
				", rating=" + Objects.toString(obj.rating) + "" +
				", replicas=" + Arrays.toString(obj.replicas) + "" +
				", replicasProductOptions=" + Arrays.toString(obj.replicasProductOptions) + "" +
				", restrict=" + Objects.toString(obj.restrict) + "" +
				", season=" + obj.season + "" +
				", season_title=" + Objects.toString(obj.season_title) + "" +
				", seasons=" + Arrays.toString(obj.seasons) + "" +
				", share_link=" + Objects.toString(obj.share_link) + "" +
				", shields=" + Arrays.toString(obj.shields) + "" +
				", subscription_names=" + Arrays.toString(obj.subscription_names) + "" +
				", subtitles=" + Arrays.toString(obj.subtitles) + "" +
				", synopsis=" + Objects.toString(obj.synopsis) + "" +
				", thumb_originals=" + Arrays.toString(obj.thumb_originals) + "" +
				", title=" + Objects.toString(obj.title) + "" +
				", tech_uhd_available=" + obj.tech_uhd_available + "" +
				", tech_uhd_available_all=" + obj.tech_uhd_available_all + "" +
				", unavailable_on_current_subsite=" + obj.unavailable_on_current_subsite + "" +
				", used_to_be_paid=" + obj.used_to_be_paid + "" +
				", watch_time=" + obj.watch_time + "" +
				", year=" + obj.year + "" +
				", years=" + Arrays.toString(obj.years) + "" +
				" }"
	}

	/**
	 * Handles one JSON key for obj. The caller passes the key in fieldName, with json on that
	 * key's value and node when available. The matching branch parses that value into one property
	 * and returns true. Keys are matched exactly and case-sensitively, and several differ from the
	 * property they fill, for example 3d_available, has_5_1, thumbs and posters. A key seen twice
	 * simply overwrites the property with the later value.
	 */
	override fun read(fieldName: String, obj: PurchasedCollection, json: JsonParser, node: JsonNode?): Boolean {
		// The branches follow no particular order and each label is distinct, so a new key can go
		// anywhere in the when. A duplicated label would never be reached, since the first
		// matching branch wins.
		when (fieldName) {
			"compilation_title" -> {
				// valueAsString gives the text of a scalar token, so a number such as 123 becomes
				// "123". It gives null for a JSON null or for an object or array, which leaves the
				// property null. The result is then interned as in read(parcel).
				obj.compilation_title = json.valueAsString?.intern()
				return true
			}
			"compilation" -> {
				// Nested objects go through JacksonJsoner.readObject, which receives both the
				// streaming parser and the optional node. The model arrays below are read with
				// readArray in the same way.
				obj.compilation = JacksonJsoner.readObject(json, node, Compilation::class.java)
				return true
			}
			"hdr10_available_all" -> {
				// JSON uses hdr10_* where the model uses tech_hdr_*. Likewise hdr10plus_*,
				// fullhd_*, dv_*, uhd_*, hd_* and 3d_* map onto the tech_* properties, so renaming
				// a property does not change the key it is read from.
				obj.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(json)
				return true
			}
			"duration" -> {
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
			"episode" -> {
				// Numbers go through tryParseInteger and tryParseFloat instead of the raw parser
				// getters; every int and float key below does the same.
				obj.episode = JacksonJsoner.tryParseInteger(json)
				return true
			}
			"is_virtual_season" -> {
				// is_virtual_season fills isVirtualSeason; drm_only and badge_name likewise map
				// snake_case keys onto camelCase properties.
				obj.isVirtualSeason = JacksonJsoner.tryParseBoolean(json)
				return true
			}
			"episode_count" -> {
				obj.episode_count = JacksonJsoner.tryParseInteger(json)
				return true
			}
			"subscription_names" -> {
				obj.subscription_names = JacksonJsoner.readArray(json, node, SubscriptionName::class.java)
				return true
			}
			"productOptions" -> {
				obj.productOptions = JacksonJsoner.readObject(json, node, ProductOptions::class.java)
				return true
			}
			"genres" -> {
				// Int arrays (genres, replicas, years, categories) are read from the parser alone;
				// node is not passed to readIntArray.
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
			"poster" -> {
				// The key poster fills poster, while the separate key posters fills
				// poster_originals. Keep the two apart when adding image fields.
				obj.poster = JacksonJsoner.readArray(json, node, Image::class.java)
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
			"season_title" -> {
				obj.season_title = json.valueAsString?.intern()
				return true
			}
			"thumbs" -> {
				// The JSON key thumbs fills thumb_originals. No branch matches the name
				// thumb_originals, so that key would fall through to false.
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
				obj.poster_originals = JacksonJsoner.readArray(json, node, Image::class.java)
				return true
			}
			"allow_download" -> {
				obj.allow_download = JacksonJsoner.tryParseBoolean(json)
				return true
			}
			"restrict" -> {
				// restrict is read as a boxed Integer through readObject, matching the object
				// treatment it gets in read(parcel) and clone.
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
				// Enum arrays use readEnumArray with the enum class and, like the int arrays, only
				// the parser.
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
				// has_5_1 is the key for tech_5_1_available, the only tech_* property without an
				// _all counterpart.
				obj.tech_5_1_available = JacksonJsoner.tryParseBoolean(json)
				return true
			}
			"ivi_rating_10" -> {
				obj.ivi_rating_10 = JacksonJsoner.tryParseFloat(json)
				return true
			}
			"3d_available" -> {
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
		// Unknown keys reach this line, including the model's own property names where they differ
		// from the JSON key, such as drmOnly. obj is left unchanged, and this method does not move
		// the parser.
		return false
	}

}
