/*
 * Maps RedirectUrl, a holder of one nullable string, for the ObjectMap contract. JSON and Parcel
 * reading, cloning, equality, hashing and text all act on redirect_url alone.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.RedirectUrl

class RedirectUrlObjectMap : ObjectMap<RedirectUrl> {
    override fun getCurrentVersion(): Int = 366142910

    override fun create(): RedirectUrl = RedirectUrl()

    override fun createArray(count: Int): Array<RedirectUrl?> = arrayOfNulls<RedirectUrl>(count)

    /**
     * Only the exact key "redirect_url" is consumed and returns true. Every other key returns
     * false without touching obj.
     */
    override fun read(fieldName: String, obj: RedirectUrl, parser: JsonParser, childNode: JsonNode?): Boolean {
        return when (fieldName) {
            "redirect_url" -> {
                obj.redirect_url = parser.getValueAsString()?.intern()
                true
            }
            else -> false
        }
    }

    override fun read(obj: RedirectUrl, source: Parcel) {
        obj.redirect_url = source.readString()?.intern()
    }

    public override fun clone(_source: RedirectUrl): RedirectUrl {
        val _result = create()
        _result.redirect_url = _source.redirect_url
        return _result
    }

    public override fun hashCode(obj: RedirectUrl): Int {
        var result = 1
        // With a null redirect_url, Objects.hashCode yields 0, so the hash is 31*1+0 = 31. A
        // non-null value adds its String hash to 31.
        result = 31 * result + java.util.Objects.hashCode(obj.redirect_url)
        return result
    }

    public override fun equals(obj1: RedirectUrl, obj2: RedirectUrl): Boolean {
        return java.util.Objects.equals(obj1.redirect_url, obj2.redirect_url)
    }

    /**
     * Objects.toString prints a null url as the text null.
     */
    public override fun toString(obj: RedirectUrl): String {
        return "{ _class_=ru.valvonex.models.RedirectUrl" +
                ", redirect_url=" + java.util.Objects.toString(obj.redirect_url) + " }"
    }
}
