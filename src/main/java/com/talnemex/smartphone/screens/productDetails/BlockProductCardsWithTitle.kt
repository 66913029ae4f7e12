/*
 * A card block on the product details page that is tagged with a content type. Its name is also
 * used as its id, so two blocks with the same name share an id.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.cards.CardItem

class BlockProductCardsWithTitle(
    val contentType: ContentType,
    override val name: String,
    override val items: List<CardItem>,
    override val hasMoreItems: Boolean,
    override val cardsContext: CardsContext,
) : BlockItem {
    override val id: String = name
}
