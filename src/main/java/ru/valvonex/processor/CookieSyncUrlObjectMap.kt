/*
 * Maps CookieSyncUrl objects for a generic mapping layer through three values: title, ttlSeconds
 * and url. It fills them either one JSON field at a time from a Jackson parser or all together
 * from a Parcel. It also supplies clone, equality, hashing and a text dump over the same three
 * values. The JSON path is driven by the caller one field name per call, while the Parcel path
 * reads everything in one pass.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.CookieSyncUrl

class CookieSyncUrlObjectMap : ObjectMap<CookieSyncUrl> {
  override fun create(): CookieSyncUrl = CookieSyncUrl()

  override fun createArray(size: Int): Array<CookieSyncUrl?> = arrayOfNulls(size)

  override fun getCurrentVersion(): Int = -466220580

  @Throws(java.io.IOException::class)
  override fun read(fieldName: String, obj: CookieSyncUrl, json: JsonParser, node: JsonNode?): Boolean {
    when (fieldName) {
      "title" -> {
        val `val` = json.valueAsString
        obj.title = (`val`?.intern())
        return true
      }
      "ttl" -> {
        obj.ttlSeconds = JacksonJsoner.tryParseLong(json)
        return true
      }
      "url" -> {
        val `val` = json.valueAsString
        obj.url = (`val`?.intern())
        return true
      }
    }
    return false
  }

  /**
   * Reads title, ttl and url in this fixed order, so the parcel must hold the values in exactly
   * that sequence; any reordering shifts every later value.
   */
  override fun read(obj: CookieSyncUrl, parcel: Parcel) {
    obj.title = (parcel.readString()?.intern())
    obj.ttlSeconds = parcel.readLong()
    obj.url = (parcel.readString()?.intern())
  }

  override fun clone(source: CookieSyncUrl): CookieSyncUrl {
    val cloned = create()
    cloned.title = source.title
    cloned.ttlSeconds = source.ttlSeconds
    cloned.url = source.url
    return cloned
  }

  override fun equals(obj1: CookieSyncUrl, obj2: CookieSyncUrl): Boolean {
    return Objects.equals(obj1.title, obj2.title) && obj1.ttlSeconds == obj2.ttlSeconds && Objects.equals(obj1.url, obj2.url)
  }

  override fun hashCode(obj: CookieSyncUrl): Int {
    var hashCode = 1
    hashCode = 31 * hashCode + Objects.hashCode(obj.title)
    // toInt keeps only the low 32 bits of the Long, so a ttl of 4294967301 (2^32 + 5) hashes the
    // same as a ttl of 5.
    hashCode = 31 * hashCode + obj.ttlSeconds.toInt()
    hashCode = 31 * hashCode + Objects.hashCode(obj.url)
    return hashCode
  }

  override fun toString(obj: CookieSyncUrl): String {
    val sb = StringBuilder()
    sb.append("{")
    sb.append(" _class_=")
    sb.append("ru.valvonex.models.content.CookieSyncUrl")
    sb.append(",")
    sb.append(" title=")
    sb.append(Objects.toString(obj.title))
    sb.append(",")
    sb.append(" ttlSeconds=")
    sb.append(obj.ttlSeconds)
    sb.append(",")
    sb.append(" url=")
    sb.append(Objects.toString(obj.url))
    sb.append(" }")
    return sb.toString()
  }
}
