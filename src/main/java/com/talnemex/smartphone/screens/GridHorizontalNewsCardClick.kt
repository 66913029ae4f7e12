/*
 * Handles a tap on a horizontal news card by handing the card to the router, which picks the
 * destination.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class GridHorizontalNewsCardClick(
    private val router: Router
) : (CardItem.Horizontal.News) -> Unit {
    override fun invoke(card: CardItem.Horizontal.News) {
        router.navigateByCard(card)
    }
}
