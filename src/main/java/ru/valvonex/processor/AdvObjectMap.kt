/*
 * Maps Adv objects to and from JSON and a sequential parcel format, and supplies copy, equality,
 * hashing and debug text for them. Each branch of the JSON reader reads the parser's current value
 * directly, sets one property and reports whether the name was recognised. The parcel reader
 * instead fills every property in one pass, in a fixed order. clone, equals, hashCode and toString
 * walk properties in that same character-code order. Strings from both readers are interned, while
 * nested objects and arrays are handed to JacksonJsoner, Serializer or Copier together with their
 * class.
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
import ru.valvonex.models.adv.Adv
import ru.valvonex.models.adv.IAdvStatistics
import ru.valvonex.models.adv.Vast
import ru.valvonex.models.files.MediaFile
import ru.valvonex.models.rpc.RpcAdvContext

/**
 * Holds no fields of its own, so every method depends only on its arguments and one instance can
 * handle any number of Adv objects.
 */
class AdvObjectMap : ObjectMap<Adv> {

    /**
     * Returns a new Adv carrying whatever defaults its constructor sets. clone starts from this
     * instance and then overwrites each property, so those defaults never reach a cloned result.
     */
    override fun create(): Adv {
        return Adv()
    }

    /**
     * Every slot starts as null and the caller is expected to fill it. A size of zero gives an
     * empty array, and a negative size throws NegativeArraySizeException, as for any Kotlin array.
     */
    override fun createArray(i: Int): Array<Adv?> {
        return arrayOfNulls(i)
    }

    /**
     * IOException is declared for Java callers, because reading the current value from the
     * streaming parser can fail partway through a token.
     */
    @Throws(java.io.IOException::class)
    override fun read(fieldName: String, obj: Adv, json: JsonParser, node: JsonNode?): Boolean {
        // Dispatches on the exact, case-sensitive JSON key, and each key matches the name of the
        // property it sets. Keys such as px_audit and pxVastAudit, or px_audit_25 and
        // px_audits_25, are separate branches that set separate properties. Every branch returns
        // true straight after its assignment, so one call changes at most one property.
        when (fieldName) {
            "duration" -> {
                // tryParseInteger turns the current token into the non-null Int duration. The same
                // helper feeds id, order_id, campaign_id, skipOffset, skipTime, skipTime2,
                // sec_to_mark and percent_to_mark.
                obj.duration = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "third_party_adv_xml_link" -> {
                // valueAsString yields the current scalar token as text, or null for a JSON null.
                // The safe call keeps null as null and otherwise interns the text, so identical
                // strings read across many ads share one String instance.
                val key = json.valueAsString
                obj.third_party_adv_xml_link = key?.intern()
                return true
            }
            "rpcAdvContext" -> {
                // Nested objects go to readObject with the parser, the optional tree node and the
                // target class. The same pattern serves advStatistics, mraidFile and isClickable.
                obj.rpcAdvContext = JacksonJsoner.readObject(json, node, RpcAdvContext::class.java)
                return true
            }
            "px_audits_100" -> {
                // String arrays go through readArray with String as the element class. The
                // assignment replaces any array already on the object rather than appending to it,
                // so a repeated key keeps only its last value.
                obj.px_audits_100 = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "pxVastAuditCloseLinear" -> {
                obj.pxVastAuditCloseLinear = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "px_audit_click" -> {
                val key = json.valueAsString
                obj.px_audit_click = key?.intern()
                return true
            }
            "addClick" -> {
                val key = json.valueAsString
                obj.addClick = key?.intern()
                return true
            }
            "errorPixels" -> {
                obj.errorPixels = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "isGpmd" -> {
                // tryParseBoolean sets flags that are non-null Booleans; equals compares them with
                // == and hashCode branches on them directly. It serves every flag except
                // isClickable.
                obj.isGpmd = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "pxVastAuditAcceptInvitationLinear" -> {
                obj.pxVastAuditAcceptInvitationLinear = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "marker" -> {
                val key = json.valueAsString
                obj.marker = key?.intern()
                return true
            }
            "adv_network_title" -> {
                val key = json.valueAsString
                obj.adv_network_title = key?.intern()
                return true
            }
            "percent_to_mark" -> {
                obj.percent_to_mark = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "pxVastAuditProgress" -> {
                // Unlike the other pxVastAudit arrays, progress entries are Vast.Tracking objects
                // rather than strings. The element class differs here and in the parcel, clone,
                // equals and hashCode handling of this property.
                obj.pxVastAuditProgress = JacksonJsoner.readArray(json, node, Vast.Tracking::class.java)
                return true
            }
            "isClickable" -> {
                // isClickable is a nullable boxed Boolean, so it is read as an object of class
                // java.lang.Boolean (javaObjectType) instead of through tryParseBoolean, and a
                // missing or null value can stay null.
                obj.isClickable = JacksonJsoner.readObject(json, node, Boolean::class.javaObjectType)
                return true
            }
            "pxVastAuditPause" -> {
                obj.pxVastAuditPause = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "px_audit_100" -> {
                val key = json.valueAsString
                obj.px_audit_100 = key?.intern()
                return true
            }
            "px_audits_25" -> {
                obj.px_audits_25 = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "px_audits_50" -> {
                obj.px_audits_50 = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "px_audits_75" -> {
                obj.px_audits_75 = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "sec_to_mark" -> {
                obj.sec_to_mark = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "px_audit_25" -> {
                val key = json.valueAsString
                obj.px_audit_25 = key?.intern()
                return true
            }
            "px_audit_50" -> {
                val key = json.valueAsString
                obj.px_audit_50 = key?.intern()
                return true
            }
            "px_audit_75" -> {
                val key = json.valueAsString
                obj.px_audit_75 = key?.intern()
                return true
            }
            "px_audit" -> {
                obj.px_audit = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "pxVastAuditResume" -> {
                obj.pxVastAuditResume = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "pxVastAuditUnmute" -> {
                obj.pxVastAuditUnmute = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "can_skip" -> {
                obj.can_skip = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "vastString" -> {
                val key = json.valueAsString
                obj.vastString = key?.intern()
                return true
            }
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "adId" -> {
                val key = json.valueAsString
                obj.adId = key?.intern()
                return true
            }
            "link" -> {
                val key = json.valueAsString
                obj.link = key?.intern()
                return true
            }
            "type" -> {
                val key = json.valueAsString
                obj.type = key?.intern()
                return true
            }
            "skipOffset" -> {
                obj.skipOffset = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "files" -> {
                // The files array holds MediaFile elements. Equality and hashing of the Adv later
                // depend on MediaFile's own equals and hashCode, element by element.
                obj.files = JacksonJsoner.readArray(json, node, MediaFile::class.java)
                return true
            }
            "phone" -> {
                val key = json.valueAsString
                obj.phone = key?.intern()
                return true
            }
            "title" -> {
                val key = json.valueAsString
                obj.title = key?.intern()
                return true
            }
            "save_show" -> {
                obj.save_show = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "mraidFile" -> {
                // mraidFile is a single Vast.AdvMediaFile, read as an object, which is distinct
                // from the files array of MediaFile.
                obj.mraidFile = JacksonJsoner.readObject(json, node, Vast.AdvMediaFile::class.java)
                return true
            }
            "content_type" -> {
                val key = json.valueAsString
                obj.content_type = key?.intern()
                return true
            }
            "clicked" -> {
                obj.clicked = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "show_move_adv_site" -> {
                obj.show_move_adv_site = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "order_id" -> {
                obj.order_id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "clickTracking" -> {
                obj.clickTracking = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "pxVastAuditMute" -> {
                obj.pxVastAuditMute = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "pxVastAuditSkip" -> {
                obj.pxVastAuditSkip = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "needShowControls" -> {
                obj.needShowControls = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "isSkipped" -> {
                obj.isSkipped = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "pxVastAudit" -> {
                obj.pxVastAudit = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }
            "advStatistics" -> {
                // The target class is the interface IAdvStatistics, so which concrete object comes
                // back is decided inside readObject.
                obj.advStatistics = JacksonJsoner.readObject(json, node, IAdvStatistics::class.java)
                return true
            }
            "mraidUrl" -> {
                val key = json.valueAsString
                obj.mraidUrl = key?.intern()
                return true
            }
            "adv_network_logo_url" -> {
                val key = json.valueAsString
                obj.adv_network_logo_url = key?.intern()
                return true
            }
            "isVpaid" -> {
                obj.isVpaid = JacksonJsoner.tryParseBoolean(json)
                return true
            }
            "campaign_id" -> {
                obj.campaign_id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "skipTime2" -> {
                obj.skipTime2 = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "close_px_audit" -> {
                val key = json.valueAsString
                obj.close_px_audit = key?.intern()
                return true
            }
            "skipTime" -> {
                obj.skipTime = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "skipAdv" -> {
                val key = json.valueAsString
                obj.skipAdv = key?.intern()
                return true
            }
        }
        // Any key not listed falls through to false. The parser is not touched in that case, so
        // the value is still unread for whoever handles the unknown field.
        return false
    }

    /**
     * Fills every property from the parcel in one fixed sequence, ordered by character code of the
     * property name. Each call consumes the next value, so a value is tied to its property only by
     * its position. Adding, removing or moving one read shifts every later value into the wrong
     * property. Int properties use readInt directly, non-null flags use Serializer.readBoolean,
     * and nested objects and arrays use Serializer with their class.
     */
    override fun read(obj: Adv, parcel: Parcel) {
        val key = parcel.readString()
        // Character-code order puts uppercase before lowercase, so adId ('I') comes before
        // addClick ('d').
        obj.adId = key?.intern()
        val key2 = parcel.readString()
        obj.addClick = key2?.intern()
        // advStatistics precedes adv_network_logo_url because 'S' sorts before '_'. It is read by
        // interface type, as in the JSON branch.
        obj.advStatistics = Serializer.read(parcel, IAdvStatistics::class.java)
        val key3 = parcel.readString()
        obj.adv_network_logo_url = key3?.intern()
        val key4 = parcel.readString()
        obj.adv_network_title = key4?.intern()
        // Ints come straight from the parcel with no null marker, matching the non-null Int
        // properties.
        obj.campaign_id = parcel.readInt()
        obj.can_skip = Serializer.readBoolean(parcel)
        obj.clickTracking = Serializer.readStringArray(parcel)
        obj.clicked = Serializer.readBoolean(parcel)
        val key5 = parcel.readString()
        obj.close_px_audit = key5?.intern()
        val key6 = parcel.readString()
        obj.content_type = key6?.intern()
        obj.duration = parcel.readInt()
        obj.errorPixels = Serializer.readStringArray(parcel)
        obj.files = Serializer.readArray(parcel, MediaFile::class.java)
        obj.id = parcel.readInt()
        // Being nullable, isClickable is read through Serializer.read with the boxed Boolean
        // class, the same path as nested objects, rather than through readBoolean.
        obj.isClickable = Serializer.read(parcel, Boolean::class.javaObjectType)
        obj.isGpmd = Serializer.readBoolean(parcel)
        obj.isSkipped = Serializer.readBoolean(parcel)
        obj.isVpaid = Serializer.readBoolean(parcel)
        val key7 = parcel.readString()
        obj.link = key7?.intern()
        val key8 = parcel.readString()
        obj.marker = key8?.intern()
        obj.mraidFile = Serializer.read(parcel, Vast.AdvMediaFile::class.java)
        val key9 = parcel.readString()
        obj.mraidUrl = key9?.intern()
        obj.needShowControls = Serializer.readBoolean(parcel)
        obj.order_id = parcel.readInt()
        obj.percent_to_mark = parcel.readInt()
        val key10 = parcel.readString()
        obj.phone = key10?.intern()
        obj.pxVastAudit = Serializer.readStringArray(parcel)
        obj.pxVastAuditAcceptInvitationLinear = Serializer.readStringArray(parcel)
        obj.pxVastAuditCloseLinear = Serializer.readStringArray(parcel)
        obj.pxVastAuditMute = Serializer.readStringArray(parcel)
        obj.pxVastAuditPause = Serializer.readStringArray(parcel)
        // Progress entries are read as Vast.Tracking objects, the only pxVastAudit array that is
        // not String.
        obj.pxVastAuditProgress = Serializer.readArray(parcel, Vast.Tracking::class.java)
        obj.pxVastAuditResume = Serializer.readStringArray(parcel)
        obj.pxVastAuditSkip = Serializer.readStringArray(parcel)
        obj.pxVastAuditUnmute = Serializer.readStringArray(parcel)
        // px_audit comes after all pxVastAudit arrays because 'V' sorts before '_'.
        obj.px_audit = Serializer.readStringArray(parcel)
        val key11 = parcel.readString()
        obj.px_audit_100 = key11?.intern()
        val key12 = parcel.readString()
        obj.px_audit_25 = key12?.intern()
        val key13 = parcel.readString()
        obj.px_audit_50 = key13?.intern()
        val key14 = parcel.readString()
        obj.px_audit_75 = key14?.intern()
        val key15 = parcel.readString()
        obj.px_audit_click = key15?.intern()
        // px_audits_100 precedes px_audits_25 because the comparison is per character and '1'
        // sorts before '2'.
        obj.px_audits_100 = Serializer.readStringArray(parcel)
        obj.px_audits_25 = Serializer.readStringArray(parcel)
        obj.px_audits_50 = Serializer.readStringArray(parcel)
        obj.px_audits_75 = Serializer.readStringArray(parcel)
        obj.rpcAdvContext = Serializer.read(parcel, RpcAdvContext::class.java)
        obj.save_show = Serializer.readBoolean(parcel)
        obj.sec_to_mark = parcel.readInt()
        obj.show_move_adv_site = Serializer.readBoolean(parcel)
        val key16 = parcel.readString()
        obj.skipAdv = key16?.intern()
        // skipTime2 follows skipTime because a shorter name that is a prefix of another sorts
        // first.
        obj.skipOffset = parcel.readInt()
        obj.skipTime = parcel.readInt()
        obj.skipTime2 = parcel.readInt()
        val key17 = parcel.readString()
        obj.third_party_adv_xml_link = key17?.intern()
        val key18 = parcel.readString()
        obj.title = key18?.intern()
        val key19 = parcel.readString()
        obj.type = key19?.intern()
        val key20 = parcel.readString()
        // This is the last value consumed, so the parcel is left positioned just past vastString.
        obj.vastString = key20?.intern()
    }

    /**
     * Returns a fixed constant. Nothing in this class computes it from the field list, so it does
     * not change by itself when properties or their order change.
     */
    override fun getCurrentVersion(): Int {
        return 2083794708
    }

    /**
     * Builds the copy on a fresh instance from create and assigns every property in the parcel's
     * order. Strings, Ints and flags are assigned directly, and sharing Strings is harmless
     * because they are immutable. Arrays and nested objects are passed to Copier.cloneArray or
     * Copier.cloneObject with their element or object class instead of being assigned.
     */
    override fun clone(source: Adv): Adv {
        val result = create()
        result.adId = source.adId
        result.addClick = source.addClick
        // advStatistics is handed to cloneObject by its interface type, as in both readers.
        result.advStatistics = Copier.cloneObject(source.advStatistics, IAdvStatistics::class.java)
        result.adv_network_logo_url = source.adv_network_logo_url
        result.adv_network_title = source.adv_network_title
        result.campaign_id = source.campaign_id
        result.can_skip = source.can_skip
        // The type argument and the String class tell cloneArray the element type of the array it
        // returns.
        result.clickTracking = Copier.cloneArray<String>(source.clickTracking, String::class.java)
        result.clicked = source.clicked
        result.close_px_audit = source.close_px_audit
        result.content_type = source.content_type
        result.duration = source.duration
        result.errorPixels = Copier.cloneArray<String>(source.errorPixels, String::class.java)
        // MediaFile elements go through cloneArray with their own class, so copying each element
        // is left to Copier.
        result.files = Copier.cloneArray<MediaFile>(source.files, MediaFile::class.java)
        result.id = source.id
        // isClickable goes through cloneObject with the boxed Boolean class, matching how it is
        // read, since it may be null.
        result.isClickable = Copier.cloneObject(source.isClickable, Boolean::class.javaObjectType)
        result.isGpmd = source.isGpmd
        result.isSkipped = source.isSkipped
        // isVpaid is copied from the source; equals ignores it
        result.isVpaid = source.isVpaid
        result.link = source.link
        result.marker = source.marker
        result.mraidFile = Copier.cloneObject(source.mraidFile, Vast.AdvMediaFile::class.java)
        result.mraidUrl = source.mraidUrl
        result.needShowControls = source.needShowControls
        result.order_id = source.order_id
        result.percent_to_mark = source.percent_to_mark
        result.phone = source.phone
        result.pxVastAudit = Copier.cloneArray<String>(source.pxVastAudit, String::class.java)
        result.pxVastAuditAcceptInvitationLinear = Copier.cloneArray<String>(source.pxVastAuditAcceptInvitationLinear, String::class.java)
        result.pxVastAuditCloseLinear = Copier.cloneArray<String>(source.pxVastAuditCloseLinear, String::class.java)
        result.pxVastAuditMute = Copier.cloneArray<String>(source.pxVastAuditMute, String::class.java)
        result.pxVastAuditPause = Copier.cloneArray<String>(source.pxVastAuditPause, String::class.java)
        // Progress entries are cloned with Vast.Tracking as the element class, unlike the String
        // arrays around them.
        result.pxVastAuditProgress = Copier.cloneArray<Vast.Tracking>(source.pxVastAuditProgress, Vast.Tracking::class.java)
        result.pxVastAuditResume = Copier.cloneArray<String>(source.pxVastAuditResume, String::class.java)
        result.pxVastAuditSkip = Copier.cloneArray<String>(source.pxVastAuditSkip, String::class.java)
        result.pxVastAuditUnmute = Copier.cloneArray<String>(source.pxVastAuditUnmute, String::class.java)
        result.px_audit = Copier.cloneArray<String>(source.px_audit, String::class.java)
        result.px_audit_100 = source.px_audit_100
        result.px_audit_25 = source.px_audit_25
        result.px_audit_50 = source.px_audit_50
        result.px_audit_75 = source.px_audit_75
        result.px_audit_click = source.px_audit_click
        result.px_audits_100 = Copier.cloneArray<String>(source.px_audits_100, String::class.java)
        result.px_audits_25 = Copier.cloneArray<String>(source.px_audits_25, String::class.java)
        result.px_audits_50 = Copier.cloneArray<String>(source.px_audits_50, String::class.java)
        result.px_audits_75 = Copier.cloneArray<String>(source.px_audits_75, String::class.java)
        result.rpcAdvContext = Copier.cloneObject(source.rpcAdvContext, RpcAdvContext::class.java)
        result.save_show = source.save_show
        result.sec_to_mark = source.sec_to_mark
        result.show_move_adv_site = source.show_move_adv_site
        result.skipAdv = source.skipAdv
        result.skipOffset = source.skipOffset
        result.skipTime = source.skipTime
        result.skipTime2 = source.skipTime2
        result.third_party_adv_xml_link = source.third_party_adv_xml_link
        result.title = source.title
        result.type = source.type
        result.vastString = source.vastString
        // The returned object is a separate Adv instance. After the assignments, equals reports it
        // equal to the source as long as Copier's results compare equal.
        return result
    }

    /**
     * Compares property by property with &&, so evaluation stops at the first difference. Nullable
     * references use Objects.equals, where two nulls match. Arrays use Arrays.equals, which checks
     * length and then each element pair with equals, so the same URLs in the same order match
     * while a reordered array does not. A null array matches only another null, never an empty
     * array. Ints and flags compare with ==.
     */
    override fun equals(obj1: Adv, obj2: Adv): Boolean {
        return Objects.equals(obj1.adId, obj2.adId) && Objects.equals(obj1.addClick, obj2.addClick) && Objects.equals(obj1.advStatistics, obj2.advStatistics) && Objects.equals(obj1.adv_network_logo_url, obj2.adv_network_logo_url) && Objects.equals(obj1.adv_network_title, obj2.adv_network_title) && obj1.campaign_id == obj2.campaign_id && obj1.can_skip == obj2.can_skip && Arrays.equals(obj1.clickTracking, obj2.clickTracking) && obj1.clicked == obj2.clicked && Objects.equals(obj1.close_px_audit, obj2.close_px_audit) && Objects.equals(obj1.content_type, obj2.content_type) && obj1.duration == obj2.duration && Arrays.equals(obj1.errorPixels, obj2.errorPixels) && Arrays.equals(obj1.files, obj2.files) && obj1.id == obj2.id && Objects.equals(obj1.isClickable, obj2.isClickable) && obj1.isGpmd == obj2.isGpmd && obj1.isSkipped == obj2.isSkipped && Objects.equals(obj1.link, obj2.link) && Objects.equals(obj1.marker, obj2.marker) && Objects.equals(obj1.mraidFile, obj2.mraidFile) && Objects.equals(obj1.mraidUrl, obj2.mraidUrl) && obj1.needShowControls == obj2.needShowControls && obj1.order_id == obj2.order_id && obj1.percent_to_mark == obj2.percent_to_mark && Objects.equals(obj1.phone, obj2.phone) && Arrays.equals(obj1.pxVastAudit, obj2.pxVastAudit) && Arrays.equals(obj1.pxVastAuditAcceptInvitationLinear, obj2.pxVastAuditAcceptInvitationLinear) && Arrays.equals(obj1.pxVastAuditCloseLinear, obj2.pxVastAuditCloseLinear) && Arrays.equals(obj1.pxVastAuditMute, obj2.pxVastAuditMute) && Arrays.equals(obj1.pxVastAuditPause, obj2.pxVastAuditPause) && Arrays.equals(obj1.pxVastAuditProgress, obj2.pxVastAuditProgress) && Arrays.equals(obj1.pxVastAuditResume, obj2.pxVastAuditResume) && Arrays.equals(obj1.pxVastAuditSkip, obj2.pxVastAuditSkip) && Arrays.equals(obj1.pxVastAuditUnmute, obj2.pxVastAuditUnmute) && Arrays.equals(obj1.px_audit, obj2.px_audit) && Objects.equals(obj1.px_audit_100, obj2.px_audit_100) && Objects.equals(obj1.px_audit_25, obj2.px_audit_25) && Objects.equals(obj1.px_audit_50, obj2.px_audit_50) && Objects.equals(obj1.px_audit_75, obj2.px_audit_75) && Objects.equals(obj1.px_audit_click, obj2.px_audit_click) && Arrays.equals(obj1.px_audits_100, obj2.px_audits_100) && Arrays.equals(obj1.px_audits_25, obj2.px_audits_25) && Arrays.equals(obj1.px_audits_50, obj2.px_audits_50) && Arrays.equals(obj1.px_audits_75, obj2.px_audits_75) && Objects.equals(obj1.rpcAdvContext, obj2.rpcAdvContext) && obj1.save_show == obj2.save_show && obj1.sec_to_mark == obj2.sec_to_mark && obj1.show_move_adv_site == obj2.show_move_adv_site && Objects.equals(obj1.skipAdv, obj2.skipAdv) && obj1.skipOffset == obj2.skipOffset && obj1.skipTime == obj2.skipTime && obj1.skipTime2 == obj2.skipTime2 && Objects.equals(obj1.third_party_adv_xml_link, obj2.third_party_adv_xml_link) && Objects.equals(obj1.title, obj2.title) && Objects.equals(obj1.type, obj2.type) && Objects.equals(obj1.vastString, obj2.vastString)
    }

    /**
     * Uses the 31-multiplier scheme over the same ordered property list: start at 1, then for each
     * property multiply the running value by 31 and add that property's hash. Null references add
     * 0 through Objects.hashCode, arrays add Arrays.hashCode of their elements, Ints add
     * themselves, and flags add 1231 for true or 1237 for false, as Boolean.hashCode does. Int
     * overflow wraps silently.
     */
    override fun hashCode(obj: Adv): Int {
        var result = 1
        // With adId null the value becomes 31*1+0 = 31. If addClick is also null, the next step
        // gives 31*31+0 = 961.
        result = 31 * result + Objects.hashCode(obj.adId)
        result = 31 * result + Objects.hashCode(obj.addClick)
        result = 31 * result + Objects.hashCode(obj.advStatistics)
        result = 31 * result + Objects.hashCode(obj.adv_network_logo_url)
        result = 31 * result + Objects.hashCode(obj.adv_network_title)
        result = 31 * result + obj.campaign_id
        // can_skip true adds 1231 and false adds 1237 after the multiply. For example, a running
        // value of 961 becomes 961*31+1231 = 31022 when the flag is true.
        result = 31 * result + if (obj.can_skip) 1231 else 1237
        result = 31 * result + Arrays.hashCode(obj.clickTracking)
        result = 31 * result + if (obj.clicked) 1231 else 1237
        result = 31 * result + Objects.hashCode(obj.close_px_audit)
        result = 31 * result + Objects.hashCode(obj.content_type)
        result = 31 * result + obj.duration
        result = 31 * result + Arrays.hashCode(obj.errorPixels)
        // Arrays.hashCode folds the MediaFile elements' own hashes, so two arrays that are equal
        // element by element hash the same, as equals requires.
        result = 31 * result + Arrays.hashCode(obj.files)
        result = 31 * result + obj.id
        result = 31 * result + Objects.hashCode(obj.isClickable)
        result = 31 * result + if (obj.isGpmd) 1231 else 1237
        result = 31 * result + if (obj.isSkipped) 1231 else 1237
        // isVpaid always hashes as true
        result = 31 * result + 1231
        // Because the isVpaid term is constant and equals skips isVpaid, objects that equals
        // reports equal still always get the same hash.
        result = 31 * result + Objects.hashCode(obj.link)
        result = 31 * result + Objects.hashCode(obj.marker)
        result = 31 * result + Objects.hashCode(obj.mraidFile)
        result = 31 * result + Objects.hashCode(obj.mraidUrl)
        result = 31 * result + if (obj.needShowControls) 1231 else 1237
        result = 31 * result + obj.order_id
        result = 31 * result + obj.percent_to_mark
        result = 31 * result + Objects.hashCode(obj.phone)
        result = 31 * result + Arrays.hashCode(obj.pxVastAudit)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditAcceptInvitationLinear)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditCloseLinear)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditMute)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditPause)
        // Progress entries are hashed element-wise through Vast.Tracking's hashCode.
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditProgress)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditResume)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditSkip)
        result = 31 * result + Arrays.hashCode(obj.pxVastAuditUnmute)
        result = 31 * result + Arrays.hashCode(obj.px_audit)
        result = 31 * result + Objects.hashCode(obj.px_audit_100)
        result = 31 * result + Objects.hashCode(obj.px_audit_25)
        result = 31 * result + Objects.hashCode(obj.px_audit_50)
        result = 31 * result + Objects.hashCode(obj.px_audit_75)
        result = 31 * result + Objects.hashCode(obj.px_audit_click)
        result = 31 * result + Arrays.hashCode(obj.px_audits_100)
        result = 31 * result + Arrays.hashCode(obj.px_audits_25)
        result = 31 * result + Arrays.hashCode(obj.px_audits_50)
        result = 31 * result + Arrays.hashCode(obj.px_audits_75)
        result = 31 * result + Objects.hashCode(obj.rpcAdvContext)
        result = 31 * result + if (obj.save_show) 1231 else 1237
        result = 31 * result + obj.sec_to_mark
        result = 31 * result + if (obj.show_move_adv_site) 1231 else 1237
        result = 31 * result + Objects.hashCode(obj.skipAdv)
        result = 31 * result + obj.skipOffset
        result = 31 * result + obj.skipTime
        result = 31 * result + obj.skipTime2
        result = 31 * result + Objects.hashCode(obj.third_party_adv_xml_link)
        result = 31 * result + Objects.hashCode(obj.title)
        result = 31 * result + Objects.hashCode(obj.type)
        result = 31 * result + Objects.hashCode(obj.vastString)
        // The result may be negative after overflow, and callers must not treat it as an index
        // without reducing it first.
        return result
    }

    /**
     * Debug text listing every field in the same alphabetical order as the parcel layout. The text
     * has the form "{ _class_=ru.valvonex.models.adv.Adv, adId=..., ... }". Objects.toString and
     * Arrays.toString both print "null" for missing values, so no field is ever omitted.
     */
    override fun toString(obj: Adv): String {
        // 16384 is only the starting capacity. StringBuilder grows past it when the content is
        // longer.
        val result = StringBuilder(16384)
        val delimiter = ", "
        result.append("{ ")
        // The class tag is a literal, so it reads Adv even when obj is an instance of a subclass.
        result.append("_class_=ru.valvonex.models.adv.Adv")
        result.append(delimiter)
        result.append("adId=")
        result.append(Objects.toString(obj.adId))
        result.append(delimiter)
        result.append("addClick=")
        result.append(Objects.toString(obj.addClick))
        result.append(delimiter)
        result.append("advStatistics=")
        result.append(Objects.toString(obj.advStatistics))
        result.append(delimiter)
        result.append("adv_network_logo_url=")
        result.append(Objects.toString(obj.adv_network_logo_url))
        result.append(delimiter)
        result.append("adv_network_title=")
        result.append(Objects.toString(obj.adv_network_title))
        result.append(delimiter)
        result.append("campaign_id=")
        // Ints and flags are appended directly as decimal text or true/false.
        result.append(obj.campaign_id)
        result.append(delimiter)
        result.append("can_skip=")
        result.append(obj.can_skip)
        result.append(delimiter)
        result.append("clickTracking=")
        // Arrays.toString renders elements in brackets joined by ", ", for example [a, b]. That is
        // the same text used between fields, so a comma alone does not mark a field boundary.
        result.append(Arrays.toString(obj.clickTracking))
        result.append(delimiter)
        result.append("clicked=")
        result.append(obj.clicked)
        result.append(delimiter)
        result.append("close_px_audit=")
        result.append(Objects.toString(obj.close_px_audit))
        result.append(delimiter)
        result.append("content_type=")
        result.append(Objects.toString(obj.content_type))
        result.append(delimiter)
        result.append("duration=")
        result.append(obj.duration)
        result.append(delimiter)
        result.append("errorPixels=")
        result.append(Arrays.toString(obj.errorPixels))
        result.append(delimiter)
        result.append("files=")
        // files is rendered through each MediaFile's toString inside brackets.
        result.append(Arrays.toString(obj.files))
        result.append(delimiter)
        result.append("id=")
        result.append(obj.id)
        result.append(delimiter)
        result.append("isClickable=")
        result.append(Objects.toString(obj.isClickable))
        result.append(delimiter)
        result.append("isGpmd=")
        result.append(obj.isGpmd)
        result.append(delimiter)
        result.append("isSkipped=")
        result.append(obj.isSkipped)
        result.append(delimiter)
        result.append("isVpaid=")
        // Prints the actual obj.isVpaid value, even though hashCode treats the field as a
        // constant.
        result.append(obj.isVpaid)
        result.append(delimiter)
        result.append("link=")
        result.append(Objects.toString(obj.link))
        result.append(delimiter)
        result.append("marker=")
        result.append(Objects.toString(obj.marker))
        result.append(delimiter)
        result.append("mraidFile=")
        result.append(Objects.toString(obj.mraidFile))
        result.append(delimiter)
        result.append("mraidUrl=")
        result.append(Objects.toString(obj.mraidUrl))
        result.append(delimiter)
        result.append("needShowControls=")
        result.append(obj.needShowControls)
        result.append(delimiter)
        result.append("order_id=")
        result.append(obj.order_id)
        result.append(delimiter)
        result.append("percent_to_mark=")
        result.append(obj.percent_to_mark)
        result.append(delimiter)
        result.append("phone=")
        result.append(Objects.toString(obj.phone))
        result.append(delimiter)
        result.append("pxVastAudit=")
        result.append(Arrays.toString(obj.pxVastAudit))
        result.append(delimiter)
        result.append("pxVastAuditAcceptInvitationLinear=")
        result.append(Arrays.toString(obj.pxVastAuditAcceptInvitationLinear))
        result.append(delimiter)
        result.append("pxVastAuditCloseLinear=")
        result.append(Arrays.toString(obj.pxVastAuditCloseLinear))
        result.append(delimiter)
        result.append("pxVastAuditMute=")
        result.append(Arrays.toString(obj.pxVastAuditMute))
        result.append(delimiter)
        result.append("pxVastAuditPause=")
        result.append(Arrays.toString(obj.pxVastAuditPause))
        result.append(delimiter)
        result.append("pxVastAuditProgress=")
        // Progress entries print through Vast.Tracking's toString rather than as plain strings.
        result.append(Arrays.toString(obj.pxVastAuditProgress))
        result.append(delimiter)
        result.append("pxVastAuditResume=")
        result.append(Arrays.toString(obj.pxVastAuditResume))
        result.append(delimiter)
        result.append("pxVastAuditSkip=")
        result.append(Arrays.toString(obj.pxVastAuditSkip))
        result.append(delimiter)
        result.append("pxVastAuditUnmute=")
        result.append(Arrays.toString(obj.pxVastAuditUnmute))
        result.append(delimiter)
        result.append("px_audit=")
        result.append(Arrays.toString(obj.px_audit))
        result.append(delimiter)
        result.append("px_audit_100=")
        result.append(Objects.toString(obj.px_audit_100))
        result.append(delimiter)
        result.append("px_audit_25=")
        result.append(Objects.toString(obj.px_audit_25))
        result.append(delimiter)
        result.append("px_audit_50=")
        result.append(Objects.toString(obj.px_audit_50))
        result.append(delimiter)
        result.append("px_audit_75=")
        result.append(Objects.toString(obj.px_audit_75))
        result.append(delimiter)
        result.append("px_audit_click=")
        result.append(Objects.toString(obj.px_audit_click))
        result.append(delimiter)
        result.append("px_audits_100=")
        result.append(Arrays.toString(obj.px_audits_100))
        result.append(delimiter)
        result.append("px_audits_25=")
        result.append(Arrays.toString(obj.px_audits_25))
        result.append(delimiter)
        result.append("px_audits_50=")
        result.append(Arrays.toString(obj.px_audits_50))
        result.append(delimiter)
        result.append("px_audits_75=")
        result.append(Arrays.toString(obj.px_audits_75))
        result.append(delimiter)
        result.append("rpcAdvContext=")
        // Nested objects print through their own toString, so their format is not controlled here.
        result.append(Objects.toString(obj.rpcAdvContext))
        result.append(delimiter)
        result.append("save_show=")
        result.append(obj.save_show)
        result.append(delimiter)
        result.append("sec_to_mark=")
        result.append(obj.sec_to_mark)
        result.append(delimiter)
        result.append("show_move_adv_site=")
        result.append(obj.show_move_adv_site)
        result.append(delimiter)
        result.append("skipAdv=")
        result.append(Objects.toString(obj.skipAdv))
        result.append(delimiter)
        result.append("skipOffset=")
        result.append(obj.skipOffset)
        result.append(delimiter)
        result.append("skipTime=")
        result.append(obj.skipTime)
        result.append(delimiter)
        result.append("skipTime2=")
        result.append(obj.skipTime2)
        result.append(delimiter)
        result.append("third_party_adv_xml_link=")
        result.append(Objects.toString(obj.third_party_adv_xml_link))
        result.append(delimiter)
        result.append("title=")
        result.append(Objects.toString(obj.title))
        result.append(delimiter)
        result.append("type=")
        result.append(Objects.toString(obj.type))
        result.append(delimiter)
        result.append("vastString=")
        result.append(Objects.toString(obj.vastString))
        // Closes with " }" instead of a delimiter, so the last field has no trailing separator.
        result.append(" }")
        return result.toString()
    }

}
