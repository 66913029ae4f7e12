/*
 * Carries one keyed request context. toMap gives a single entry under card_config_context[key], or
 * an empty map when the key is blank, as with Empty.
 */
package com.talnemex.common.content

import java.io.Serializable

sealed class CardsContext(val key: String, open val value: String) : Serializable {
    object Empty : CardsContext("", "")
    data class CollectionId(override val value: String) : CardsContext("collection_id", value)
    data class Screen(override val value: String) : CardsContext("screen", value)

    fun toMap() =
        if (key.isNotBlank()) mapOf("card_config_context[$key]" to value)
        else emptyMap()
}
