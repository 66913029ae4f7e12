/*
 * Converts ActionParams objects to and from two formats: a keyless Parcel stream and JSON fields
 * that a Jackson parser hands over one name at a time. It also provides the copy, equality, hash
 * and text forms that the ObjectMap contract asks for. The Parcel path reads every property in one
 * fixed order without field names. The JSON path dispatches on each key and reports whether it
 * recognized it. Strings from both sources are interned, so repeated codes and labels share one
 * instance, and the class keeps no state of its own, so each call works only on the objects passed
 * in.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.ActionParams
import ru.valvonex.models.PopupType
import ru.valvonex.models.billing.OwnershipType
import ru.valvonex.models.billing.ProductQuality
import ru.valvonex.models.content.ContentPaidType

/**
 * Has no fields; every method works only on its arguments, so one instance can be shared between
 * callers.
 */
class ActionParamsObjectMap : ObjectMap<ActionParams> {
    /**
     * Returns one fixed constant on every call, whatever the contents of any ActionParams.
     */
    override fun getCurrentVersion(): Int = 901138716
    /**
     * Returns a fresh ActionParams from its no-argument constructor; clone relies on this for its
     * blank target.
     */
    override fun create(): ActionParams = ActionParams()
    /**
     * Every slot starts as null, so callers must fill the array before treating its elements as
     * non-null.
     */
    override fun createArray(size: Int): Array<ActionParams?> = arrayOfNulls(size)
    /**
     * Reads fields strictly in sequence with no keys, so the call order below is the layout
     * itself: moving, adding or removing one line shifts every later value into the wrong
     * property. Strings go through ?.intern(), so a null stays null and a non-null value is
     * replaced by its pooled copy; enum values are resolved by Serializer.readEnum against the
     * named enum class.
     */
    override fun read(obj: ActionParams, parcel: Parcel) {
        obj.auto = Serializer.readBoolean(parcel)
        obj.buy = Serializer.readBoolean(parcel)
        obj.certificate_key = parcel.readString()?.intern()
        obj.code = parcel.readString()?.intern()
        obj.e2e_auth = Serializer.readBoolean(parcel)
        // Int properties come straight from parcel.readInt, while booleans and enums go through
        // Serializer helpers.
        obj.episode = parcel.readInt()
        obj.genre = parcel.readInt()
        obj.id = parcel.readInt()
        obj.isTrial = Serializer.readBoolean(parcel)
        obj.n_campaign = parcel.readString()?.intern()
        obj.n_content = parcel.readString()?.intern()
        obj.n_medium = parcel.readString()?.intern()
        obj.n_source = parcel.readString()?.intern()
        obj.ownership_type = Serializer.readEnum(parcel, OwnershipType::class.java)
        obj.page_id = parcel.readInt()
        obj.paid_type = Serializer.readEnum(parcel, ContentPaidType::class.java)
        obj.play = Serializer.readBoolean(parcel)
        obj.purchasable = Serializer.readBoolean(parcel)
        obj.purchase_options = Serializer.readBoolean(parcel)
        obj.quality = Serializer.readEnum(parcel, ProductQuality::class.java)
        obj.rate = Serializer.readBoolean(parcel)
        obj.resumeTime = parcel.readInt()
        obj.season = parcel.readInt()
        obj.season_id = parcel.readInt()
        obj.sort = parcel.readString()?.intern()
        obj.start_at = parcel.readString()?.intern()
        obj.subscription_id = parcel.readInt()
        obj.trailer = Serializer.readBoolean(parcel)
        obj.trailer_id = parcel.readInt()
        obj.tvchannel_title = parcel.readString()?.intern()
        obj.type = Serializer.readEnum(parcel, PopupType::class.java)
        obj.url = parcel.readString()?.intern()
        obj.webView = parcel.readString()?.intern()
        obj.without_limitation = Serializer.readBoolean(parcel)
    }

    /**
     * Handles one JSON field per call: the caller passes the current key and a parser positioned
     * on its value. Returns true when the key was recognized and assigned, and false otherwise, so
     * the caller can deal with unknown keys itself. Matching is exact and case-sensitive, so a
     * JSON key spelled "webView" or "isTrial" falls through to false.
     */
    override fun read(fieldName: String, obj: ActionParams, json: JsonParser,
                      node: JsonNode): Boolean {
        // Most keys equal the property names, but "is_trial" fills isTrial and "webview" fills
        // webView, while "resumeTime" keeps its camel case; renaming a key here changes which JSON
        // input is accepted. Text values come from valueAsString and are interned, integers and
        // booleans go through the JacksonJsoner tryParse helpers, and enums are looked up from the
        // value's string.
        when (fieldName) {
            "auto" -> { obj.auto = JacksonJsoner.tryParseBoolean(json); return true }
            "buy" -> { obj.buy = JacksonJsoner.tryParseBoolean(json); return true }
            "certificate_key" -> { obj.certificate_key = json.valueAsString?.intern(); return true }
            "code" -> { obj.code = json.valueAsString?.intern(); return true }
            "e2e_auth" -> { obj.e2e_auth = JacksonJsoner.tryParseBoolean(json); return true }
            "episode" -> { obj.episode = JacksonJsoner.tryParseInteger(json); return true }
            "genre" -> { obj.genre = JacksonJsoner.tryParseInteger(json); return true }
            "id" -> { obj.id = JacksonJsoner.tryParseInteger(json); return true }
            "is_trial" -> { obj.isTrial = JacksonJsoner.tryParseBoolean(json); return true }
            "n_campaign" -> { obj.n_campaign = json.valueAsString?.intern(); return true }
            "n_content" -> { obj.n_content = json.valueAsString?.intern(); return true }
            "n_medium" -> { obj.n_medium = json.valueAsString?.intern(); return true }
            "n_source" -> { obj.n_source = json.valueAsString?.intern(); return true }
            "ownership_type" -> { obj.ownership_type = JacksonJsoner.readEnum(json.valueAsString, OwnershipType::class.java); return true }
            "page_id" -> { obj.page_id = JacksonJsoner.tryParseInteger(json); return true }
            "paid_type" -> { obj.paid_type = JacksonJsoner.readEnum(json.valueAsString, ContentPaidType::class.java); return true }
            "play" -> { obj.play = JacksonJsoner.tryParseBoolean(json); return true }
            "purchasable" -> { obj.purchasable = JacksonJsoner.tryParseBoolean(json); return true }
            "purchase_options" -> { obj.purchase_options = JacksonJsoner.tryParseBoolean(json); return true }
            "quality" -> { obj.quality = JacksonJsoner.readEnum(json.valueAsString, ProductQuality::class.java); return true }
            "rate" -> { obj.rate = JacksonJsoner.tryParseBoolean(json); return true }
            "resumeTime" -> { obj.resumeTime = JacksonJsoner.tryParseInteger(json); return true }
            "season" -> { obj.season = JacksonJsoner.tryParseInteger(json); return true }
            "season_id" -> { obj.season_id = JacksonJsoner.tryParseInteger(json); return true }
            "sort" -> { obj.sort = json.valueAsString?.intern(); return true }
            "start_at" -> { obj.start_at = json.valueAsString?.intern(); return true }
            "subscription_id" -> { obj.subscription_id = JacksonJsoner.tryParseInteger(json); return true }
            "trailer" -> { obj.trailer = JacksonJsoner.tryParseBoolean(json); return true }
            "trailer_id" -> { obj.trailer_id = JacksonJsoner.tryParseInteger(json); return true }
            "tvchannel_title" -> { obj.tvchannel_title = json.valueAsString?.intern(); return true }
            "type" -> { obj.type = JacksonJsoner.readEnum(json.valueAsString, PopupType::class.java); return true }
            "url" -> { obj.url = json.valueAsString?.intern(); return true }
            "webview" -> { obj.webView = json.valueAsString?.intern(); return true }
            "without_limitation" -> { obj.without_limitation = JacksonJsoner.tryParseBoolean(json); return true }
            else -> return false
        }
    }

    /**
     * Copies property by property into a new object from create(). Strings and enum constants are
     * assigned by reference rather than duplicated, and primitives are copied by value. A property
     * added to ActionParams but not listed here would keep its default value in the copy.
     */
    override fun clone(source: ActionParams): ActionParams {
        val to = create()
        to.auto = source.auto
        to.buy = source.buy
        to.certificate_key = source.certificate_key
        to.code = source.code
        to.e2e_auth = source.e2e_auth
        to.episode = source.episode
        to.genre = source.genre
        to.id = source.id
        to.isTrial = source.isTrial
        to.n_campaign = source.n_campaign
        to.n_content = source.n_content
        to.n_medium = source.n_medium
        to.n_source = source.n_source
        to.ownership_type = source.ownership_type
        to.page_id = source.page_id
        to.paid_type = source.paid_type
        to.play = source.play
        to.purchasable = source.purchasable
        to.purchase_options = source.purchase_options
        to.quality = source.quality
        to.rate = source.rate
        to.resumeTime = source.resumeTime
        to.season = source.season
        to.season_id = source.season_id
        to.sort = source.sort
        to.start_at = source.start_at
        to.subscription_id = source.subscription_id
        to.trailer = source.trailer
        to.trailer_id = source.trailer_id
        to.tvchannel_title = source.tvchannel_title
        to.type = source.type
        to.url = source.url
        to.webView = source.webView
        to.without_limitation = source.without_limitation
        return to
    }

    /**
     * Folds each property into an Int with the usual multiply-by-31 scheme, letting overflow wrap.
     * It covers the same properties as equals, so objects that compare equal hash alike. Booleans
     * add 1231 for true and 1237 for false, the values Boolean.hashCode uses, and nullable
     * references go through Objects.hashCode, which gives 0 for null. For example, starting from
     * 1, auto = true gives 31 * 1 + 1231 = 1262, then buy = false gives 31 * 1262 + 1237 = 40359.
     */
    override fun hashCode(obj: ActionParams): Int {
        var result = 1
        result = 31 * result + (if (obj.auto) 1231 else 1237)
        result = 31 * result + (if (obj.buy) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.certificate_key)
        result = 31 * result + Objects.hashCode(obj.code)
        result = 31 * result + (if (obj.e2e_auth) 1231 else 1237)
        // Int properties are added directly, so episode = 0 contributes nothing beyond the
        // multiplication by 31.
        result = 31 * result + obj.episode
        result = 31 * result + obj.genre
        result = 31 * result + obj.id
        result = 31 * result + (if (obj.isTrial) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.n_campaign)
        result = 31 * result + Objects.hashCode(obj.n_content)
        result = 31 * result + Objects.hashCode(obj.n_medium)
        result = 31 * result + Objects.hashCode(obj.n_source)
        result = 31 * result + Objects.hashCode(obj.ownership_type)
        result = 31 * result + obj.page_id
        result = 31 * result + Objects.hashCode(obj.paid_type)
        result = 31 * result + (if (obj.play) 1231 else 1237)
        result = 31 * result + (if (obj.purchasable) 1231 else 1237)
        result = 31 * result + (if (obj.purchase_options) 1231 else 1237)
        result = 31 * result + Objects.hashCode(obj.quality)
        result = 31 * result + (if (obj.rate) 1231 else 1237)
        result = 31 * result + obj.resumeTime
        result = 31 * result + obj.season
        result = 31 * result + obj.season_id
        result = 31 * result + Objects.hashCode(obj.sort)
        result = 31 * result + Objects.hashCode(obj.start_at)
        result = 31 * result + obj.subscription_id
        result = 31 * result + (if (obj.trailer) 1231 else 1237)
        result = 31 * result + obj.trailer_id
        result = 31 * result + Objects.hashCode(obj.tvchannel_title)
        result = 31 * result + Objects.hashCode(obj.type)
        result = 31 * result + Objects.hashCode(obj.url)
        result = 31 * result + Objects.hashCode(obj.webView)
        result = 31 * result + (if (obj.without_limitation) 1231 else 1237)
        return result
    }

    /**
     * Compares property by property and returns false at the first mismatch, so it returns true
     * only when every listed property matches. Objects.equals treats two nulls as equal and a null
     * against a non-null as different, so an absent string never throws here. Keep this list in
     * step with hashCode, which must hash exactly the properties compared here.
     */
    override fun equals(obj1: ActionParams, obj2: ActionParams): Boolean {
        if (obj1.auto != obj2.auto) return false
        if (obj1.buy != obj2.buy) return false
        if (!Objects.equals(obj1.certificate_key, obj2.certificate_key)) return false
        if (!Objects.equals(obj1.code, obj2.code)) return false
        if (obj1.e2e_auth != obj2.e2e_auth) return false
        if (obj1.episode != obj2.episode) return false
        if (obj1.genre != obj2.genre) return false
        if (obj1.id != obj2.id) return false
        if (obj1.isTrial != obj2.isTrial) return false
        if (!Objects.equals(obj1.n_campaign, obj2.n_campaign)) return false
        if (!Objects.equals(obj1.n_content, obj2.n_content)) return false
        if (!Objects.equals(obj1.n_medium, obj2.n_medium)) return false
        if (!Objects.equals(obj1.n_source, obj2.n_source)) return false
        if (!Objects.equals(obj1.ownership_type, obj2.ownership_type)) return false
        if (obj1.page_id != obj2.page_id) return false
        if (!Objects.equals(obj1.paid_type, obj2.paid_type)) return false
        if (obj1.play != obj2.play) return false
        if (obj1.purchasable != obj2.purchasable) return false
        if (obj1.purchase_options != obj2.purchase_options) return false
        if (!Objects.equals(obj1.quality, obj2.quality)) return false
        if (obj1.rate != obj2.rate) return false
        if (obj1.resumeTime != obj2.resumeTime) return false
        if (obj1.season != obj2.season) return false
        if (obj1.season_id != obj2.season_id) return false
        if (!Objects.equals(obj1.sort, obj2.sort)) return false
        if (!Objects.equals(obj1.start_at, obj2.start_at)) return false
        if (obj1.subscription_id != obj2.subscription_id) return false
        if (obj1.trailer != obj2.trailer) return false
        if (obj1.trailer_id != obj2.trailer_id) return false
        if (!Objects.equals(obj1.tvchannel_title, obj2.tvchannel_title)) return false
        if (!Objects.equals(obj1.type, obj2.type)) return false
        if (!Objects.equals(obj1.url, obj2.url)) return false
        if (!Objects.equals(obj1.webView, obj2.webView)) return false
        if (obj1.without_limitation != obj2.without_limitation) return false
        return true
    }

    /**
     * The output looks like "{ _class_=ru.valvonex.models.ActionParams, auto=true, ... }". Null
     * references print as "null", and the last field is followed by a single space instead of ",
     * ".
     */
    override fun toString(obj: ActionParams): String {
        // Labels use the Kotlin property names, not the JSON keys, so isTrial and webView appear
        // as "isTrial=" and "webView=" rather than "is_trial=" or "webview=".
        val sb = StringBuilder()
        sb.append("{ ")
        // The class name is a fixed literal, so the text stays the same even when obj is a
        // subclass of ActionParams.
        sb.append("_class_=ru.valvonex.models.ActionParams, ")
        sb.append("auto=").append(obj.auto).append(", ")
        sb.append("buy=").append(obj.buy).append(", ")
        sb.append("certificate_key=").append(Objects.toString(obj.certificate_key)).append(", ")
        sb.append("code=").append(Objects.toString(obj.code)).append(", ")
        sb.append("e2e_auth=").append(obj.e2e_auth).append(", ")
        sb.append("episode=").append(obj.episode).append(", ")
        sb.append("genre=").append(obj.genre).append(", ")
        sb.append("id=").append(obj.id).append(", ")
        sb.append("isTrial=").append(obj.isTrial).append(", ")
        sb.append("n_campaign=").append(Objects.toString(obj.n_campaign)).append(", ")
        sb.append("n_content=").append(Objects.toString(obj.n_content)).append(", ")
        sb.append("n_medium=").append(Objects.toString(obj.n_medium)).append(", ")
        sb.append("n_source=").append(Objects.toString(obj.n_source)).append(", ")
        sb.append("ownership_type=").append(Objects.toString(obj.ownership_type)).append(", ")
        sb.append("page_id=").append(obj.page_id).append(", ")
        sb.append("paid_type=").append(Objects.toString(obj.paid_type)).append(", ")
        sb.append("play=").append(obj.play).append(", ")
        sb.append("purchasable=").append(obj.purchasable).append(", ")
        sb.append("purchase_options=").append(obj.purchase_options).append(", ")
        sb.append("quality=").append(Objects.toString(obj.quality)).append(", ")
        sb.append("rate=").append(obj.rate).append(", ")
        sb.append("resumeTime=").append(obj.resumeTime).append(", ")
        sb.append("season=").append(obj.season).append(", ")
        sb.append("season_id=").append(obj.season_id).append(", ")
        sb.append("sort=").append(Objects.toString(obj.sort)).append(", ")
        sb.append("start_at=").append(Objects.toString(obj.start_at)).append(", ")
        sb.append("subscription_id=").append(obj.subscription_id).append(", ")
        sb.append("trailer=").append(obj.trailer).append(", ")
        sb.append("trailer_id=").append(obj.trailer_id).append(", ")
        sb.append("tvchannel_title=").append(Objects.toString(obj.tvchannel_title)).append(", ")
        sb.append("type=").append(Objects.toString(obj.type)).append(", ")
        sb.append("url=").append(Objects.toString(obj.url)).append(", ")
        sb.append("webView=").append(Objects.toString(obj.webView)).append(", ")
        sb.append("without_limitation=").append(obj.without_limitation).append(" ")
        sb.append("}")
        return sb.toString()
    }
}
