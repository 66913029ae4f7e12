/*
 * Gson deserializer that picks a target type from the string value of a discriminator field. build
 * runs a Builder block in which registerInternal maps each field value to a Type. deserialize
 * reads that field from the JSON object, finds the matching entry and hands the element back to
 * Gson's context to parse as that Type.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MultitypeDeserializer<T> private constructor(
        private val distinctByField: String,
        private val parsingMap: Map<String, ((JsonDeserializationContext, JsonElement) -> T)?>
) : JsonDeserializer<T> {
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): T? {
        return if (context != null && element != null) {
            val jsonObject = element.takeIf { it.isJsonObject }
            // A non-object element, a missing field or an unregistered value all end in null.
            val distinctByValue = jsonObject?.asJsonObject?.getAsJsonPrimitive(distinctByField)?.asString
            parsingMap[distinctByValue]?.invoke(context, element)
        } else null
    }

    class Builder<T> {
        internal val map = HashMap<String, ((JsonDeserializationContext, JsonElement) -> T)?>()

        fun <R : T> registerInternal(whenFieldIs: String, type: Type) {
            // Parsing is handed back to the context, so any adapter registered for that Type
            // applies.
            map[whenFieldIs] = { context, json -> context.deserialize<R>(json, type) }
        }
    }

    companion object {
        /**
         * The builder's map is handed over as is, so registrations made inside the block fix the
         * mapping.
         */
        fun <T> build(distinctByField: String, builder: Builder<T>.() -> Unit): MultitypeDeserializer<T> {
            return MultitypeDeserializer(distinctByField, Builder<T>()
                    .apply(builder)
                    .map
            )
        }
    }
}
