/*
 * Adapts the ItemId model, whose only state is the integer id, to the ObjectMap contract: JSON and
 * parcel reads set id, and copy, equality, hash and text all derive from that one value.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.ItemId

class ItemIdObjectMap : ObjectMap<ItemId> {
    override fun create(): ItemId {
        return ItemId()
    }

    override fun createArray(size: Int): Array<ItemId?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return 104431
    }

    /**
     * Only the key "id" is consumed and returns true; any other name returns false, meaning this
     * map did not handle it.
     */
    override fun read(fieldName: String, obj: ItemId, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }

            else -> return false
        }
    }

    override fun read(obj: ItemId, parcel: Parcel) {
        obj.id = parcel.readInt()
    }

    override fun clone(source: ItemId): ItemId {
        val dst = create()
        dst.id = source.id
        return dst
    }

    override fun hashCode(obj: ItemId): Int {
        var hsc = 1
        // For id 7 the hash is 31*1+7 = 38, so equal ids always give equal hashes, which keeps it
        // in step with equals below.
        hsc = (31 * hsc + obj.id)
        return hsc
    }

    override fun equals(obj1: ItemId, obj2: ItemId): Boolean {
        if ((obj1.id != obj2.id)) return false
        return true
    }

    override fun toString(obj: ItemId): String {
        return "{ _class_=ru.valvonex.models.ItemId, id=" + obj.id + " }"
    }
}
