/*
 * Maps CountryList objects that carry no mapped state. JSON reading accepts no field and Parcel
 * reading consumes nothing. Every pair of instances counts as equal, and every instance has the
 * constant hash 1.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.CountryList

class CountryListObjectMap : ObjectMap<CountryList> {
  override fun create(): CountryList = CountryList()

  override fun createArray(size: Int): Array<CountryList?> = arrayOfNulls(size)

  override fun getCurrentVersion(): Int = 0

  override fun read(fieldName: String, obj: CountryList, json: JsonParser, node: JsonNode?): Boolean {
    return false
  }

  override fun read(obj: CountryList, parcel: Parcel) {}

  /**
   * Returns a fresh instance rather than copying anything, since no field is mapped.
   */
  override fun clone(source: CountryList): CountryList = create()

  override fun equals(obj1: CountryList, obj2: CountryList): Boolean = true

  override fun hashCode(obj: CountryList): Int {
    var hashCode = 1
    return hashCode
  }

  /**
   * Produces "{ _class_=ru.valvonex.models.content.CountryList,  }" with no field entries.
   */
  override fun toString(obj: CountryList): String {
    val sb = StringBuilder()
    sb.append("{")
    sb.append(" _class_=")
    sb.append("ru.valvonex.models.content.CountryList")
    sb.append(",")
    sb.append(" ")
    sb.append(" }")
    return sb.toString()
  }
}
