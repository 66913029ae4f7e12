/*
 * Reads, copies, compares and prints PurchaseItem objects for the mapping layer. JSON input
 * arrives one field name at a time and goes to the matching setter, with nested content, object
 * info and purchases handed to JacksonJsoner. Parcel input reads all five fields in a fixed
 * sequence through Serializer. clone, hashCode, equals and toString each cover the same five
 * fields, and they treat purchases element by element as an array.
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
import ru.valvonex.models.billing.IviPurchase
import ru.valvonex.models.billing.PurchaseItem
import ru.valvonex.models.content.IContent

class PurchaseItemObjectMap : ObjectMap<PurchaseItem> {

    public override fun create(): PurchaseItem {
        return PurchaseItem()
    }

    public override fun createArray(size: Int): Array<PurchaseItem?> {
        return arrayOfNulls(size)
    }

    public override fun read(
        fieldName: String,
        obj: PurchaseItem,
        json: JsonParser,
        node: JsonNode?
    ): Boolean {
        var hasValue = true
        // The JSON key object_title fills the title property, while every other key matches its
        // property name; unknown keys return false and change nothing.
        when (fieldName) {
            "is_hidden" -> obj.is_hidden = JacksonJsoner.tryParseBoolean(json)
            "objectInfoContent" -> obj.objectInfoContent =
                JacksonJsoner.readObject<IContent>(json, node, IContent::class.java)

            "object_info" -> obj.object_info = JacksonJsoner.readObject(json, node, Any::class.java)
            "object_title" -> obj.title = json.getValueAsString()?.intern()
            "purchases" -> obj.purchases =
                JacksonJsoner.readArray<IviPurchase>(json, node, IviPurchase::class.java)

            else -> hasValue = false
        }
        return hasValue
    }

    public override fun read(obj: PurchaseItem, parcel: Parcel) {
        // The parcel carries no field names, so these five reads must keep this exact order:
        // is_hidden, objectInfoContent, object_info, title, purchases.
        obj.is_hidden = Serializer.readBoolean(parcel)
        obj.objectInfoContent = Serializer.read<IContent>(parcel, IContent::class.java)
        obj.object_info = Serializer.read<Any>(parcel, Any::class.java)
        obj.title = parcel.readString()?.intern()
        obj.purchases = Serializer.readArray(parcel, IviPurchase::class.java)
    }

    public override fun clone(source: PurchaseItem): PurchaseItem {
        val cloned = create()

        // The Boolean and the String are assigned directly because they are immutable, whereas the
        // nested objects and the purchases array go through Copier with their declared types.
        cloned.is_hidden = source.is_hidden
        cloned.objectInfoContent =
            Copier.cloneObject<IContent>(source.objectInfoContent, IContent::class.java)
        cloned.object_info = Copier.cloneObject(source.object_info, Any::class.java)
        cloned.title = source.title
        cloned.purchases = Copier.cloneArray(source.purchases, IviPurchase::class.java)

        return cloned
    }

    override fun hashCode(obj: PurchaseItem): Int {
        var hash = 1
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. For example, a
        // non-hidden item reaches 31 * 1 + 1237 = 1268 at this step.
        hash = 31 * hash + (if (obj.is_hidden) 1231 else 1237)
        hash = 31 * hash + Objects.hashCode(obj.objectInfoContent)
        hash = 31 * hash + Objects.hashCode(obj.object_info)
        hash = 31 * hash + Objects.hashCode(obj.title)
        // Arrays.hashCode hashes the elements, which matches the element-wise Arrays.equals in
        // equals, so two items whose purchases have equal contents hash alike.
        hash = 31 * hash + Arrays.hashCode(obj.purchases)
        return hash
    }

    override fun equals(obj1: PurchaseItem, obj2: PurchaseItem): Boolean {
        return obj1.is_hidden == obj2.is_hidden
                && Objects.equals(obj1.objectInfoContent, obj2.objectInfoContent)
                && Objects.equals(obj1.object_info, obj2.object_info)
                && Objects.equals(obj1.title, obj2.title)
                && Arrays.equals(obj1.purchases, obj2.purchases)
    }

    override fun toString(obj: PurchaseItem): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.models.billing.PurchaseItem")
            .append(", is_hidden=").append(obj.is_hidden)
            .append(", objectInfoContent=").append(Objects.toString(obj.objectInfoContent))
            .append(", object_info=").append(Objects.toString(obj.object_info))
            .append(", title=").append(Objects.toString(obj.title))
            .append(", purchases=").append(Arrays.toString(obj.purchases))
            .append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int = -1726152448
}
