/*
 * Converts SubscriptionsInfo objects to and from JSON and a Parcel, and provides create, clone,
 * hash, equality and text operations for them. The object has a nested General object, an integer
 * promoted_subscription_id and an array of IviPurchase. The nested object and the array are not
 * handled here. They are passed, together with their class, to JacksonJsoner when reading JSON, to
 * Serializer when reading a Parcel, and to Copier when cloning. Only the int field is set
 * directly.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.IviPurchase
import ru.valvonex.models.billing.subscription.General
import ru.valvonex.models.billing.subscription.SubscriptionsInfo

class SubscriptionsInfoObjectMap : ObjectMap<SubscriptionsInfo> {
    override fun create(): SubscriptionsInfo {
        return SubscriptionsInfo()
    }

    override fun createArray(size: Int): Array<SubscriptionsInfo?> {
        return arrayOfNulls(size)
    }

    override fun read(fieldName: String, ob: SubscriptionsInfo, jp: JsonParser, context: JsonNode?): Boolean {
        when (fieldName) {
            "general" -> {
                // The context node is passed through, so the nested reader works with the same
                // context as this object.
                ob.general = JacksonJsoner.readObject(jp, context, General::class.java)
            }
            "promoted_subscription_id" -> {
                ob.promoted_subscription_id = JacksonJsoner.tryParseInteger(jp)
            }
            "subscriptions" -> {
                ob.subscriptions = JacksonJsoner.readArray(jp, context, IviPurchase::class.java)
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun read(ob: SubscriptionsInfo, parcel: Parcel) {
        // The fields are read in the order general, promoted id, subscriptions. This order must
        // match the Parcel layout, because the nested reads take a variable number of bytes.
        ob.general = Serializer.read(parcel, General::class.java)
        ob.promoted_subscription_id = parcel.readInt()
        ob.subscriptions = Serializer.readArray(parcel, IviPurchase::class.java)
    }

    override fun clone(from: SubscriptionsInfo): SubscriptionsInfo {
        val to = create()
        to.general = Copier.cloneObject(from.general, General::class.java)
        to.promoted_subscription_id = from.promoted_subscription_id
        // Unlike the int, which is copied by value, the nested object and the array are passed to
        // Copier with their class instead of being assigned.
        to.subscriptions = Copier.cloneArray(from.subscriptions, IviPurchase::class.java)

        return to
    }

    override fun hashCode(ob: SubscriptionsInfo): Int {
        var result = 1
        result = 31 * result + ob.general.hashCode()
        result = 31 * result + ob.promoted_subscription_id
        // Arrays.hashCode works element by element and gives 0 for a null array. Two infos whose
        // arrays hold equal elements in the same order therefore hash alike, matching the
        // Arrays.equals check below.
        result = 31 * result + java.util.Arrays.hashCode(ob.subscriptions)

        return result
    }

    override fun equals(ob1: SubscriptionsInfo, ob2: SubscriptionsInfo): Boolean {
        return (ob1.general == ob2.general
                && ob1.promoted_subscription_id == ob2.promoted_subscription_id
                && java.util.Arrays.equals(ob1.subscriptions, ob2.subscriptions))
    }

    override fun toString(ob: SubscriptionsInfo): String {
        return StringBuilder()
                .append("{ _class_=ru.valvonex.models.billing.subscription.SubscriptionsInfo")
                .append(", general=").append(ob.general)
                .append(", promoted_subscription_id=").append(ob.promoted_subscription_id)
                .append(", subscriptions=").append(java.util.Arrays.toString(ob.subscriptions))
                .append(" }")
                .toString()
    }

    override fun getCurrentVersion(): Int {
        return -1327146555
    }
}
