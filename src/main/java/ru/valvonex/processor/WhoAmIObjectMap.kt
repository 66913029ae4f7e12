/*
 * Maps a WhoAmI record to and from JSON and a Parcel, copies it, and gives it value-style equals,
 * hashCode and toString over seven fields. Both input paths intern the string fields, so equal
 * text that is read many times shares one instance. actual_app_version and isAnonymous are used as
 * a plain Int and Boolean, while kids_app_version always goes through the boxed Int class. The
 * JSON reader and the Parcel reader cover the same seven fields in the same order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.Parcel

class WhoAmIObjectMap : ru.valvonex.mapping.ObjectMap<ru.valvonex.models.WhoAmI> {
		override fun create(): ru.valvonex.models.WhoAmI  {
				return ru.valvonex.models.WhoAmI()
		}

	override fun createArray(count: Int): Array<ru.valvonex.models.WhoAmI?> {
		return arrayOfNulls(count)
	}

	@Throws(IOException::class)
	override fun read(fieldName: String, obj: ru.valvonex.models.WhoAmI, json: JsonParser, node: JsonNode?): Boolean {
		// Integers and booleans pass through JacksonJsoner parsing helpers, and kids_app_version
		// passes through readObject with the boxed Int class. Strings use getValueAsString with ?.
		// so that a null value stays null and is not interned.
		when (fieldName) {
			"actual_app_version" -> obj.actual_app_version = JacksonJsoner.tryParseInteger(json)
			"country_code" -> obj.country_code = json.getValueAsString()?.intern()
			"country_name" -> obj.country_name = json.getValueAsString()?.intern()
			"ip" -> obj.ip = json.getValueAsString()?.intern()
			"is_anonymous" -> obj.isAnonymous = JacksonJsoner.tryParseBoolean(json)
			"kids_app_version" -> obj.kids_app_version = JacksonJsoner.readObject(json, node, Int::class.javaObjectType)
			"timestamp" -> obj.timestamp = json.getValueAsString()?.intern()
			else -> return false
		}
		return true
	}

	override fun read(obj: ru.valvonex.models.WhoAmI, parcel: Parcel) {
		// The reads consume the parcel strictly in this order, int first and timestamp last, so
		// the sequence must stay in step with the way the parcel was filled.
		obj.actual_app_version = parcel.readInt()
		obj.country_code = parcel.readString()?.intern()
		obj.country_name = parcel.readString()?.intern()
		obj.ip = parcel.readString()?.intern()
		obj.isAnonymous = ru.valvonex.mapping.Serializer.readBoolean(parcel)
		obj.kids_app_version = ru.valvonex.mapping.Serializer.read(parcel, Int::class.javaObjectType)
		obj.timestamp = parcel.readString()?.intern()
	}

	override fun clone(source: ru.valvonex.models.WhoAmI): ru.valvonex.models.WhoAmI {
		val result = create()
		result.actual_app_version = source.actual_app_version
		result.country_code = source.country_code
		result.country_name = source.country_name
		result.ip = source.ip
		result.isAnonymous = source.isAnonymous
		// Strings are immutable and the Int and Boolean fields are plain values, so assignment is
		// enough for them; only kids_app_version goes through Copier.
		result.kids_app_version = ru.valvonex.mapping.Copier.cloneObject(source.kids_app_version, Int::class.javaObjectType)
		result.timestamp = source.timestamp
		return result
	}

	override fun hashCode(obj: ru.valvonex.models.WhoAmI): Int {
		var _result = 1
		_result = 31 * _result + obj.actual_app_version
		_result = 31 * _result + java.util.Objects.hashCode(obj.country_code)
		_result = 31 * _result + java.util.Objects.hashCode(obj.country_name)
		_result = 31 * _result + java.util.Objects.hashCode(obj.ip)
		// 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false. The
		// int products wrap on overflow without error.
		_result = 31 * _result + (if (obj.isAnonymous) 1231 else 1237)
		_result = 31 * _result + java.util.Objects.hashCode(obj.kids_app_version)
		_result = 31 * _result + java.util.Objects.hashCode(obj.timestamp)
		return _result
	}

	override fun equals(obj1: ru.valvonex.models.WhoAmI, obj2: ru.valvonex.models.WhoAmI): Boolean {
		// The leading true lets each field sit on its own && line, and the comparison stops at the
		// first field that differs.
		return true
				&& obj1.actual_app_version == obj2.actual_app_version
				&& java.util.Objects.equals(obj1.country_code, obj2.country_code)
				&& java.util.Objects.equals(obj1.country_name, obj2.country_name)
				&& java.util.Objects.equals(obj1.ip, obj2.ip)
				&& obj1.isAnonymous == obj2.isAnonymous
				&& java.util.Objects.equals(obj1.kids_app_version, obj2.kids_app_version)
				&& java.util.Objects.equals(obj1.timestamp, obj2.timestamp)
	}

	override fun toString(obj: ru.valvonex.models.WhoAmI): String {
		val result = StringBuilder()
		result.append("{ ")
		result.append("_class_=ru.valvonex.models.WhoAmI")
		result.append(", actual_app_version=").append(obj.actual_app_version)
		result.append(", country_code=").append(java.util.Objects.toString(obj.country_code))
		result.append(", country_name=").append(java.util.Objects.toString(obj.country_name))
		result.append(", ip=").append(java.util.Objects.toString(obj.ip))
		// The Int and Boolean fields are appended directly, while the reference fields go through
		// Objects.toString, which prints "null" when the value is absent.
		result.append(", isAnonymous=").append(obj.isAnonymous)
		result.append(", kids_app_version=").append(java.util.Objects.toString(obj.kids_app_version))
		result.append(", timestamp=").append(java.util.Objects.toString(obj.timestamp))
		result.append(" }")
		return result.toString()
	}

        override fun getCurrentVersion(): Int {
                return -1400624005
            }
        }
