/*
 * Maps CurrentSubscriptionAttributes objects, which hold two boolean flags and a title. The values
 * are filled per JSON field name or read in sequence from a Parcel. Clone, equals, hashCode and
 * toString all compare or print those three values. The JSON path parses the flags with
 * tryParseBoolean, while the Parcel path reads them through Serializer.readBoolean, and in the
 * Parcel path both flag reads come before the title string.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.subscription.CurrentSubscriptionAttributes

class CurrentSubscriptionAttributesObjectMap : ObjectMap<CurrentSubscriptionAttributes> {
  override fun create(): CurrentSubscriptionAttributes = CurrentSubscriptionAttributes()

  override fun createArray(size: Int): Array<CurrentSubscriptionAttributes?> = arrayOfNulls(size)

  override fun getCurrentVersion(): Int = 2009548350

  @Throws(java.io.IOException::class)
  override fun read(fieldName: String, obj: CurrentSubscriptionAttributes, json: JsonParser, node: JsonNode?): Boolean {
    // Each recognised key writes exactly one field and returns true; returning false tells the
    // caller the key is not mapped here.
    when (fieldName) {
      "affiliate_subscription" -> {
        obj.affiliate_subscription = JacksonJsoner.tryParseBoolean(json)
        return true
      }
      "bundle_subscription" -> {
        obj.bundle_subscription = JacksonJsoner.tryParseBoolean(json)
        return true
      }
      "title" -> {
        val `val` = json.valueAsString
        obj.title = (`val`?.intern())
        return true
      }
    }
    return false
  }

  /**
   * The parcel is consumed as affiliate flag, then bundle flag, then title; swapping the two flag
   * reads would silently exchange their values.
   */
  override fun read(obj: CurrentSubscriptionAttributes, parcel: Parcel) {
    obj.affiliate_subscription = Serializer.readBoolean(parcel)
    obj.bundle_subscription = Serializer.readBoolean(parcel)
    obj.title = (parcel.readString()?.intern())
  }

  override fun clone(source: CurrentSubscriptionAttributes): CurrentSubscriptionAttributes {
    val cloned = create()
    cloned.affiliate_subscription = source.affiliate_subscription
    cloned.bundle_subscription = source.bundle_subscription
    cloned.title = source.title
    return cloned
  }

  override fun equals(obj1: CurrentSubscriptionAttributes, obj2: CurrentSubscriptionAttributes): Boolean {
    return obj1.affiliate_subscription == obj2.affiliate_subscription && obj1.bundle_subscription == obj2.bundle_subscription && Objects.equals(obj1.title, obj2.title)
  }

  override fun hashCode(obj: CurrentSubscriptionAttributes): Int {
    var hashCode = 1
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false. With both flags true
    // and a null title, the fold runs 1, then 1262, then 40353, then 1250943.
    hashCode = 31 * hashCode + (if (obj.affiliate_subscription) 1231 else 1237)
    hashCode = 31 * hashCode + (if (obj.bundle_subscription) 1231 else 1237)
    hashCode = 31 * hashCode + Objects.hashCode(obj.title)
    return hashCode
  }

  override fun toString(obj: CurrentSubscriptionAttributes): String {
    val sb = StringBuilder()
    sb.append("{")
    sb.append(" _class_=")
    sb.append("ru.valvonex.models.billing.subscription.CurrentSubscriptionAttributes")
    sb.append(",")
    sb.append(" affiliate_subscription=")
    sb.append(obj.affiliate_subscription)
    sb.append(",")
    sb.append(" bundle_subscription=")
    sb.append(obj.bundle_subscription)
    sb.append(",")
    sb.append(" title=")
    sb.append(Objects.toString(obj.title))
    sb.append(" }")
    return sb.toString()
  }
}
