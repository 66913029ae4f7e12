/*
 * Describes which cards to load and how to page through them. Each variant carries its own
 * pagination, and copyWithOffset builds the next page's request from the current one. The id
 * property builds a text key from each variant's fields. The profile property gives the profile
 * tied to the request: a field for the recommendation and type variants, or the current user
 * profile for collections.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType

sealed class CardsParams {

    abstract val pagination: PaginationParams

    /**
     * Simple and ParamsForSearch do not override profile or id, so they always report these
     * empty-string defaults and every instance of them shares the same id.
     */
    open val profile: String?
        get() = ""

    open val id: String
        get() = ""

    /**
     * Every variant returns a data-class copy that passes offset to pagination.copy and keeps all
     * other fields unchanged.
     */
    abstract fun copyWithOffset(offset: Int): CardsParams

    data class Simple(
        override val pagination: PaginationParams = PaginationParams()
    ) : CardsParams() {
        override fun copyWithOffset(offset: Int): CardsParams = copy(
            pagination = pagination.copy(offset)
        )
    }

    data class ParamsForRecommendations(
        val types: List<ContentType> = emptyList(),
        val context: String?,
        override val pagination: PaginationParams = PaginationParams(),
        val profileId: String? = ""
    ) : CardsParams() {

        /**
         * A null context is appended as the text "null"; for example, context "home" with a types
         * hash of 42 gives "home42".
         */
        override val id: String
            get() = context + types.toString().hashCode()

        override fun copyWithOffset(offset: Int): CardsParams = copy(
            pagination = pagination.copy(offset)
        )

        override val profile: String?
            get() = profileId
    }

    data class ParamsForType(
        val cardsType: CardsType? = null,
        val recommendationContext: String? = null,
        val types: List<ContentType> = emptyList(),
        override val pagination: PaginationParams = PaginationParams(),
        val profileId: String? = ""
    ) : CardsParams() {

        override fun copyWithOffset(offset: Int): CardsParams = copy(
            pagination = pagination.copy(offset)
        )

        /**
         * The key is the type segment from getId, then the types hash, then the context, with null
         * appearing as "null".
         */
        override val id: String
            get() = getId(cardsType) + types.toString().hashCode() + recommendationContext

        override val profile: String?
            get() = profileId
    }

    data class ParamsForSearch(
        val query: String,
        val resourceTypes: List<String>,
        val filtersParams: Map<String, String> = emptyMap(),
        override val pagination: PaginationParams = PaginationParams()
    ) : CardsParams() {
        override fun copyWithOffset(offset: Int): CardsParams = copy(
            pagination = pagination.copy(offset)
        )
    }

    data class ParamsForCollection(
        val collectionId: String,
        val filtersParams: Map<String, String> = emptyMap(),
        override val pagination: PaginationParams = PaginationParams()
    ) : CardsParams() {
        override val id: String
            get() = collectionId + filtersParams.toString().hashCode()

        override fun copyWithOffset(offset: Int): CardsParams = copy(
            pagination = pagination.copy(offset)
        )

        /**
         * Read from UserInfo.profileFlow on each access rather than stored, so it can differ
         * between calls and is null when no profile is present.
         */
        override val profile: String?
            get() = UserInfo.profileFlow.value?.id
    }
}

/**
 * Maps a card type to its segment of the id key; the user-based types and null all give an empty
 * segment.
 */
private fun getId(type: CardsType?): String {
    return when (type) {
        is CardsType.ContentRecommendations -> {
            type.identity.id
        }

        is CardsType.ProductCards -> {
            type.productId
        }

        is CardsType.PersonCards -> {
            type.personId
        }

        is CardsType.UserBased.ContinueWatching,
        is CardsType.UserBased.Favourites,
        is CardsType.UserBased.Recommendations -> {
            ""
        }

        null -> {
            ""
        }
    }
}
