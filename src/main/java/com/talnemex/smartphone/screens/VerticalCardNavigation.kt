/*
 * Forwards a tap on a vertical card to the router's navigateByCard.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class VerticalCardNavigation(
    private val router: Router
) : (CardItem.Vertical) -> Unit {

    override fun invoke(card: CardItem.Vertical) {
        router.navigateByCard(card)
    }
}
