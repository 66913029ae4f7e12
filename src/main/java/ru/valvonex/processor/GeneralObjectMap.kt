/*
 * Maps the subscription General model, which holds one array of PageElement, between JSON, a
 * Parcel and copies. Its equality, hash and text all come from the contents of that array.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.subscription.General
import java.util.Arrays

class GeneralObjectMap : ObjectMap<General> {
    override fun getCurrentVersion(): Int {
        return 457673430
    }
    override fun create(): General {
        return General()
    }
    override fun createArray(size: Int): Array<General?> {
        return arrayOfNulls(size)
    }
    /**
     * The JSON key is "page_elements" while the property is pageElements. Only that key is
     * consumed, and any other name returns false. readArray receives both the parser and the
     * optional node.
     */
    override fun read(fieldName: String, `object`: General, json: JsonParser, node: JsonNode?): Boolean {
        when(fieldName) {
            "page_elements" -> `object`.pageElements = JacksonJsoner.readArray(json, node, ru.valvonex.models.billing.subscription.PageElement::class.java)
            else -> return false
        }
        return true
    }
    override fun read(`object`: General, parcel: Parcel) {
        `object`.pageElements = Serializer.readArray(parcel, ru.valvonex.models.billing.subscription.PageElement::class.java)
    }
    override fun clone(previous: General): General {
        val to = create()
        // The array is passed to Copier.cloneArray rather than being assigned directly to the
        // copy.
        to.pageElements = ru.valvonex.mapping.Copier.cloneArray(previous.pageElements, ru.valvonex.models.billing.subscription.PageElement::class.java)
        return to
    }
    override fun hashCode(`object`: General): Int {
        var result = 1
        // Arrays.hashCode works on the elements, so two General objects holding distinct but equal
        // arrays hash alike. A null array gives 31 * 1 + 0 = 31.
        result = 31 * result + java.util.Arrays.hashCode(`object`.pageElements);
        return result
    }
    override fun equals(`object`: General, another: General): Boolean {
        return java.util.Arrays.equals(`object`.pageElements, another.pageElements)
    }
    override fun toString(`object`: General): String {
        val sb = StringBuilder("{")
        sb.append(" ")
        sb.append("_class_=ru.valvonex.models.billing.subscription.General")
        sb.append(", ")
        // The label is the property name pageElements, not the JSON key page_elements.
        sb.append("pageElements=").append(Arrays.toString(`object`.pageElements))
        sb.append(" }")
        return sb.toString()
    }
}
