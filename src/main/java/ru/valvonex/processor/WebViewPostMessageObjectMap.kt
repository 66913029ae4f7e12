/*
 * Maps a WebViewPostMessage, whose single field control holds a nested WebViewControl, to and from
 * JSON and a Parcel, copies it, and gives it value-style equals, hashCode and toString. Every path
 * passes control to JacksonJsoner, Serializer or Copier with the WebViewControl class and does not
 * read that object's fields here.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.Parcel

class WebViewPostMessageObjectMap : ru.valvonex.mapping.ObjectMap<ru.valvonex.models.WebViewPostMessage> {
		override fun create(): ru.valvonex.models.WebViewPostMessage  {
				return ru.valvonex.models.WebViewPostMessage()
		}

	override fun createArray(count: Int): Array<ru.valvonex.models.WebViewPostMessage?> {
		return arrayOfNulls(count)
	}

	@Throws(IOException::class)
	override fun read(fieldName: String, obj: ru.valvonex.models.WebViewPostMessage, json: JsonParser, node: JsonNode?): Boolean {
		// Only "control" is recognised; any other name returns false with obj unchanged.
		when (fieldName) {
			"control" -> obj.control = JacksonJsoner.readObject(json, node, ru.valvonex.models.WebViewControl::class.java)
			else -> return false
		}
		return true
	}

	override fun read(obj: ru.valvonex.models.WebViewPostMessage, parcel: Parcel) {
		obj.control = ru.valvonex.mapping.Serializer.read(parcel, ru.valvonex.models.WebViewControl::class.java)
	}

	override fun clone(source: ru.valvonex.models.WebViewPostMessage): ru.valvonex.models.WebViewPostMessage {
		val result = create()
		// The copy takes its control from Copier.cloneObject rather than from the source's
		// reference.
		result.control = ru.valvonex.mapping.Copier.cloneObject(source.control, ru.valvonex.models.WebViewControl::class.java)
		return result
	}

	override fun hashCode(obj: ru.valvonex.models.WebViewPostMessage): Int {
		var _result = 1
		// A null control hashes to 0, which gives 31 * 1 + 0 = 31.
		_result = 31 * _result + java.util.Objects.hashCode(obj.control)
		return _result
	}

	override fun equals(obj1: ru.valvonex.models.WebViewPostMessage, obj2: ru.valvonex.models.WebViewPostMessage): Boolean {
		return true
				&& java.util.Objects.equals(obj1.control, obj2.control)
	}

	override fun toString(obj: ru.valvonex.models.WebViewPostMessage): String {
		val result = StringBuilder()
		result.append("{ ")
		result.append("_class_=ru.valvonex.models.WebViewPostMessage")
		// Objects.toString writes "null" for a missing control, for example "{
		// _class_=ru.valvonex.models.WebViewPostMessage, control=null }".
		result.append(", control=").append(java.util.Objects.toString(obj.control))
		result.append(" }")
		return result.toString()
	}

        override fun getCurrentVersion(): Int {
                return 1522367403
            }
        }
