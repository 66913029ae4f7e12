/*
 * Click callback for square cards that passes each tapped card to the router's card navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

class SquareCardNavigator(
    private val router: Router
) : (CardItem.Square) -> Unit {
    override fun invoke(card: CardItem.Square) {
        router.navigateByCard(card)
    }
}
