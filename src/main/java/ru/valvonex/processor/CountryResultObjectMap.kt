/*
 * Maps CountryResult objects through country_name, country_place_id and ip. The caller feeds JSON
 * into read one field name at a time, or hands a Parcel to the other read, which takes all three
 * values in one pass. Clone, equals, hashCode and toString treat two objects as the same exactly
 * when these three values match.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.CountryResult

class CountryResultObjectMap : ObjectMap<CountryResult> {
  override fun create(): CountryResult = CountryResult()

  override fun createArray(size: Int): Array<CountryResult?> = arrayOfNulls(size)

  override fun getCurrentVersion(): Int = -314592211

  @Throws(java.io.IOException::class)
  override fun read(fieldName: String, obj: CountryResult, json: JsonParser, node: JsonNode?): Boolean {
    // Matches the JSON keys literally, underscores included. Any other key returns false and
    // leaves obj untouched.
    when (fieldName) {
      "country_name" -> {
        val `val` = json.valueAsString
        obj.country_name = (`val`?.intern())
        return true
      }
      "country_place_id" -> {
        obj.country_place_id = JacksonJsoner.tryParseInteger(json)
        return true
      }
      "ip" -> {
        val `val` = json.valueAsString
        obj.ip = (`val`?.intern())
        return true
      }
    }
    return false
  }

  /**
   * Values are taken as string, int, string in this order, so the parcel layout must follow it
   * exactly.
   */
  override fun read(obj: CountryResult, parcel: Parcel) {
    obj.country_name = (parcel.readString()?.intern())
    obj.country_place_id = parcel.readInt()
    obj.ip = (parcel.readString()?.intern())
  }

  override fun clone(source: CountryResult): CountryResult {
    // The strings are shared by reference with the source, which works because String values are
    // immutable.
    val cloned = create()
    cloned.country_name = source.country_name
    cloned.country_place_id = source.country_place_id
    cloned.ip = source.ip
    return cloned
  }

  override fun equals(obj1: CountryResult, obj2: CountryResult): Boolean {
    // Objects.equals treats two null names or two null ips as equal and does not throw on null.
    return Objects.equals(obj1.country_name, obj2.country_name) && obj1.country_place_id == obj2.country_place_id && Objects.equals(obj1.ip, obj2.ip)
  }

  override fun hashCode(obj: CountryResult): Int {
    var hashCode = 1
    hashCode = 31 * hashCode + Objects.hashCode(obj.country_name)
    hashCode = 31 * hashCode + obj.country_place_id
    hashCode = 31 * hashCode + Objects.hashCode(obj.ip)
    return hashCode
  }

  override fun toString(obj: CountryResult): String {
    val sb = StringBuilder()
    sb.append("{")
    sb.append(" _class_=")
    sb.append("ru.valvonex.models.CountryResult")
    sb.append(",")
    sb.append(" country_name=")
    sb.append(Objects.toString(obj.country_name))
    sb.append(",")
    sb.append(" country_place_id=")
    sb.append(obj.country_place_id)
    sb.append(",")
    sb.append(" ip=")
    sb.append(Objects.toString(obj.ip))
    sb.append(" }")
    return sb.toString()
  }
}
