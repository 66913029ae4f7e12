/*
 * Models a titled row of product cards, with its id taken from the name and a lazily built
 * CardsListInfo describing this product's cards in the block's context.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsListInfo
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.purchasableContent.PurchasableIdentity

data class BlockProductCardsWithTitle(
    val contentType: ContentType,
    val productId: PurchasableIdentity.Product,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext = CardsContext.Empty
) : BlockItem {
    /**
     * Two blocks with the same name end up with the same id.
     */
    override val id = name

    @Suppress("OPT_IN_USAGE")
    val listInfo by lazy {
        CardsListInfo(
            cardsType = CardsType.ProductCards(productId.id),
            cardsContext = cardsContext,
            contentTypes = listOf(contentType)
        )
    }
}
