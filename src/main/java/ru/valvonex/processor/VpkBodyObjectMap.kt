/*
 * Maps VpkBody, which holds arrays of VpkBullet and VpkText and a single VpkCashback, between
 * JSON, a Parcel and ObjectMap's object operations. Nested values go to the generic JacksonJsoner,
 * Copier and Serializer helpers with the element class passed explicitly. Arrays are compared,
 * hashed and printed by content, while the cashback object is handled through its own equals,
 * hashCode and toString.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.popupnotification.VpkBody
import ru.valvonex.models.popupnotification.VpkBullet
import ru.valvonex.models.popupnotification.VpkCashback
import ru.valvonex.models.popupnotification.VpkText

class VpkBodyObjectMap : ObjectMap<VpkBody> {

    override fun create(): VpkBody {
        return VpkBody()
    }

    override fun createArray(size: Int): Array<VpkBody?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return -287344920
    }

    override fun read(
        field: String,
        `object`: VpkBody,
        jp: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // Unlike the flat fields of the other maps, these reads pass node along with jp, and the
        // class argument tells the helper what to build. Unknown names return false.
        when (field) {
            "bullets" -> `object`.bullets = JacksonJsoner.readArray(jp, node, VpkBullet::class.java)
            "cashback" -> `object`.cashback = JacksonJsoner.readObject(jp, node, VpkCashback::class.java)
            "texts" -> `object`.texts = JacksonJsoner.readArray(jp, node, VpkText::class.java)
            else -> return false
        }
        return true
    }

    override fun clone(`object`: VpkBody): VpkBody {
        val `result` = create()
        `result`.bullets = Copier.cloneArray(`object`.bullets, VpkBullet::class.java)
        `result`.cashback = Copier.cloneObject(`object`.cashback, VpkCashback::class.java)
        `result`.texts = Copier.cloneArray(`object`.texts, VpkText::class.java)
        return `result`
    }

    /**
     * Reads bullets, then cashback, then texts. The parcel layout must follow this order.
     */
    override fun read(`object`: VpkBody, parcel: Parcel) {
        `object`.bullets = Serializer.readArray(parcel, VpkBullet::class.java)
        `object`.cashback = Serializer.read(parcel, VpkCashback::class.java)
        `object`.texts = Serializer.readArray(parcel, VpkText::class.java)
    }

    override fun hashCode(`object`: VpkBody): Int {
        var `result` = 1
        // contentHashCode and contentEquals rely on each element's own hashCode and equals. The
        // cashback == likewise uses VpkCashback's equals, so hashing and equality stay consistent
        // only if those types define them consistently.
        `result` = 31 * `result` + (`object`.bullets?.contentHashCode() ?: 0)
        `result` = 31 * `result` + (`object`.cashback?.hashCode() ?: 0)
        `result` = 31 * `result` + (`object`.texts?.contentHashCode() ?: 0)
        return `result`
    }

    override fun equals(`object`: VpkBody, another: VpkBody): Boolean {
        return (`object`.bullets contentEquals another.bullets && `object`.cashback == another.cashback) && `object`.texts contentEquals another.texts
    }

    override fun toString(`object`: VpkBody): String {
        var `result` = "{ _class_=ru.valvonex.models.popupnotification.VpkBody"
        `result` += ", bullets=" + `object`.bullets?.contentToString()
        `result` += ", cashback=" + `object`.cashback
        `result` += ", texts=" + `object`.texts?.contentToString()
        `result` += " }"
        return `result`
    }
}
