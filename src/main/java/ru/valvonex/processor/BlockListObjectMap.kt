/*
 * Converts BlockList, six string properties, between JSON and Parcel forms, and provides copy,
 * hash, equality and debug-text operations over those same six fields. JSON keys in snake case,
 * such as "icon_color", "with_subscription" and "without_subscription", fill the camel-case
 * properties. Every string read from either source is interned. Because all fields are immutable
 * strings, clone can copy references and still produce an independent object.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.landing.BlockList

class BlockListObjectMap : ObjectMap<BlockList> {
    override fun getCurrentVersion(): Int = 1303281356

    override fun create(): BlockList {
        return BlockList()
    }

    override fun createArray(size: Int): Array<BlockList?> {
        return arrayOfNulls(size)
    }

    /**
     * Each recognised key replaces only its own property, so fields absent from the JSON keep
     * whatever create() or earlier reads left there. An unrecognised key returns false and changes
     * nothing.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: BlockList, jp: JsonParser, node: JsonNode?): Boolean {
        var processed = true
        when (fieldName) {
            "subtitle" -> `object`.subtitle = jp.valueAsString?.intern()
            "without_subscription" -> `object`.withoutSubscription = jp.valueAsString?.intern()
            "icon_color" -> `object`.iconColor = jp.valueAsString?.intern()
            "icon" -> `object`.icon = jp.valueAsString?.intern()
            "title" -> `object`.title = jp.valueAsString?.intern()
            "with_subscription" -> `object`.withSubscription = jp.valueAsString?.intern()
            else -> processed = false
        }
        return processed
    }

    override fun read(`object`: BlockList, parcel: Parcel) {
        // The parcel is read strictly in this order: icon, icon color, subtitle, title, then the
        // with-subscription and without-subscription texts. Any change here must match the layout
        // of the data being read.
        `object`.icon = parcel.readString()?.intern()
        `object`.iconColor = parcel.readString()?.intern()
        `object`.subtitle = parcel.readString()?.intern()
        `object`.title = parcel.readString()?.intern()
        `object`.withSubscription = parcel.readString()?.intern()
        `object`.withoutSubscription = parcel.readString()?.intern()
    }

    override fun clone(source: BlockList): BlockList {
        val result: BlockList = create()
        result.icon = source.icon
        result.iconColor = source.iconColor
        result.subtitle = source.subtitle
        result.title = source.title
        result.withSubscription = source.withSubscription
        result.withoutSubscription = source.withoutSubscription
        return result
    }

    override fun hashCode(`object`: BlockList): Int {
        var result = 1
        // Each field's hash is folded in with the factor 31, so position matters. Two objects that
        // differ only by swapping their title and subtitle values usually get different hashes.
        result = 31 * result + `object`.icon.hashCode()
        result = 31 * result + `object`.iconColor.hashCode()
        result = 31 * result + `object`.subtitle.hashCode()
        result = 31 * result + `object`.title.hashCode()
        result = 31 * result + `object`.withSubscription.hashCode()
        result = 31 * result + `object`.withoutSubscription.hashCode()
        return result
    }

    override fun equals(obj1: BlockList, obj2: BlockList): Boolean {
        // String == compares content, and two null values count as equal. Two objects built from
        // the same JSON or parcel data therefore compare equal even when their strings are
        // separate instances.
        return (obj1.icon == obj2.icon
                && obj1.iconColor == obj2.iconColor
                && obj1.subtitle == obj2.subtitle
                && obj1.title == obj2.title
                && obj1.withSubscription == obj2.withSubscription
                && obj1.withoutSubscription == obj2.withoutSubscription)
    }

    override fun toString(`object`: BlockList): String {
        return "{ _class_=ru.valvonex.models.landing.BlockList, icon=" + `object`.icon + ", iconColor=" + `object`.iconColor + ", subtitle=" + `object`.subtitle + ", title=" + `object`.title + ", withSubscription=" + `object`.withSubscription + ", withoutSubscription=" + `object`.withoutSubscription + " }"
    }
}
