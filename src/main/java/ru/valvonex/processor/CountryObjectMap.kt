/*
 * Maps Country objects through id, priority and title. Read fills one field per known JSON name,
 * or all three in order from a Parcel. Clone, equals, hashCode and toString all work over the same
 * three fields, so two copies compare and hash alike.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.Country

class CountryObjectMap : ObjectMap<Country> {
  override fun create(): Country = Country()

  override fun createArray(size: Int): Array<Country?> = arrayOfNulls(size)

  override fun getCurrentVersion(): Int = -1201118242

  @Throws(java.io.IOException::class)
  override fun read(fieldName: String, obj: Country, json: JsonParser, node: JsonNode?): Boolean {
    when (fieldName) {
      "id" -> {
        obj.id = JacksonJsoner.tryParseInteger(json)
        return true
      }
      "priority" -> {
        obj.priority = JacksonJsoner.tryParseInteger(json)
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
   * The order id, priority, title is fixed, so the parcel must contain the values in that same
   * order.
   */
  override fun read(obj: Country, parcel: Parcel) {
    obj.id = parcel.readInt()
    obj.priority = parcel.readInt()
    obj.title = (parcel.readString()?.intern())
  }

  override fun clone(source: Country): Country {
    val cloned = create()
    cloned.id = source.id
    cloned.priority = source.priority
    cloned.title = source.title
    return cloned
  }

  override fun equals(obj1: Country, obj2: Country): Boolean {
    return obj1.id == obj2.id && obj1.priority == obj2.priority && Objects.equals(obj1.title, obj2.title)
  }

  override fun hashCode(obj: Country): Int {
    // Uses the usual 31-multiplier fold; for id 3, priority 2 and a null title it gives 1, then
    // 34, then 1056, then 32736.
    var hashCode = 1
    hashCode = 31 * hashCode + obj.id
    hashCode = 31 * hashCode + obj.priority
    hashCode = 31 * hashCode + Objects.hashCode(obj.title)
    return hashCode
  }

  override fun toString(obj: Country): String {
    val sb = StringBuilder()
    sb.append("{")
    sb.append(" _class_=")
    sb.append("ru.valvonex.models.content.Country")
    sb.append(",")
    sb.append(" id=")
    sb.append(obj.id)
    sb.append(",")
    sb.append(" priority=")
    sb.append(obj.priority)
    sb.append(",")
    sb.append(" title=")
    sb.append(Objects.toString(obj.title))
    sb.append(" }")
    return sb.toString()
  }
}
