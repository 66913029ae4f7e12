/*
 * Gson deserializer that parses the element as clazz through the context and passes the result to
 * wrap. It returns null when the context or the parsed value is null, and wrap is then not called.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WrapperTypeDeserializer<TWrapper, TParsed>(
        private val clazz: Class<TParsed>,
        private val wrap: (TParsed) -> TWrapper
) : JsonDeserializer<TWrapper> {
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): TWrapper? {
        return context?.deserialize<TParsed>(element, clazz)?.let(wrap)
    }
}
