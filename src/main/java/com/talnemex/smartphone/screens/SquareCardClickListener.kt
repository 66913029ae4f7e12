/*
 * Handles a square card click by handing the card to the router's card-based navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class SquareCardClickListener(private val router: Router) : (CardItem.Square) -> Unit {
    override fun invoke(card: CardItem.Square) {
        router.navigateByCard(card)
    }
}
