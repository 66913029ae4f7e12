/*
 * Maps a WebViewControl to and from JSON and a Parcel, copies it, and gives it value-style equals,
 * hashCode and toString over its two fields, action and actionParams. JSON input arrives one field
 * name per call, while the Parcel path fills both fields in one call. The nested ActionParams
 * value is always passed to JacksonJsoner, Serializer or Copier and is never handled directly
 * here.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.Parcel

class WebViewControlObjectMap : ru.valvonex.mapping.ObjectMap<ru.valvonex.models.WebViewControl> {
		override fun create(): ru.valvonex.models.WebViewControl  {
				return ru.valvonex.models.WebViewControl()
		}

	override fun createArray(count: Int): Array<ru.valvonex.models.WebViewControl?> {
		return arrayOfNulls(count)
	}

	@Throws(IOException::class)
	override fun read(fieldName: String, obj: ru.valvonex.models.WebViewControl, json: JsonParser, node: JsonNode?): Boolean {
		// "action" is read as a string and converted to the Action enum, and "action_params" is
		// read as a nested object; any other name returns false and leaves obj untouched.
		when (fieldName) {
			"action" -> obj.action = JacksonJsoner.readEnum(json.valueAsString, ru.valvonex.models.Action::class.java)
			"action_params" -> obj.actionParams = JacksonJsoner.readObject(json, node, ru.valvonex.models.ActionParams::class.java)
			else -> return false
		}
		return true
	}

	override fun read(obj: ru.valvonex.models.WebViewControl, parcel: Parcel) {
		// The reads consume the parcel in sequence, enum first and nested object second, so
		// swapping these lines would put values in the wrong fields.
		obj.action = ru.valvonex.mapping.Serializer.readEnum(parcel, ru.valvonex.models.Action::class.java)
		obj.actionParams = ru.valvonex.mapping.Serializer.read(parcel, ru.valvonex.models.ActionParams::class.java)
	}

	override fun clone(source: ru.valvonex.models.WebViewControl): ru.valvonex.models.WebViewControl {
		val result = create()
		result.action = source.action
		// action is an enum value and is assigned as is; only actionParams goes through Copier.
		result.actionParams = ru.valvonex.mapping.Copier.cloneObject(source.actionParams, ru.valvonex.models.ActionParams::class.java)
		return result
	}

	override fun hashCode(obj: ru.valvonex.models.WebViewControl): Int {
		var _result = 1
		// With both fields null, Objects.hashCode gives 0 for each, so the result is 31 * (31 * 1
		// + 0) + 0 = 961.
		_result = 31 * _result + java.util.Objects.hashCode(obj.action)
		_result = 31 * _result + java.util.Objects.hashCode(obj.actionParams)
		return _result
	}

	override fun equals(obj1: ru.valvonex.models.WebViewControl, obj2: ru.valvonex.models.WebViewControl): Boolean {
		return true
				&& java.util.Objects.equals(obj1.action, obj2.action)
				&& java.util.Objects.equals(obj1.actionParams, obj2.actionParams)
	}

	override fun toString(obj: ru.valvonex.models.WebViewControl): String {
		val result = StringBuilder()
		result.append("{ ")
		result.append("_class_=ru.valvonex.models.WebViewControl")
		result.append(", action=").append(java.util.Objects.toString(obj.action))
		result.append(", actionParams=").append(java.util.Objects.toString(obj.actionParams))
		result.append(" }")
		return result.toString()
	}

        override fun getCurrentVersion(): Int {
                return -1497223532
            }
        }
