/*
 * Closed, Serializable set of card list kinds: three user-based singletons, plus variants keyed by
 * a content identity, a person id or a product id.
 */
package com.talnemex.common.content

import java.io.Serializable

sealed class CardsType : Serializable {

    sealed class UserBased : CardsType() {
        object Recommendations : UserBased()

        object Favourites : UserBased()

        object ContinueWatching : UserBased()
    }

    data class ContentRecommendations(val identity: ContentIdentity) : CardsType()
    data class PersonCards(val personId: String) : CardsType()
    data class ProductCards(val productId: String) : CardsType()
}
