/*
 * Click callback for vertical cards that passes each tapped card to the router's card navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

class VerticalCardNavigator(
    private val router: Router
) : (CardItem.Vertical) -> Unit {
    override fun invoke(card: CardItem.Vertical) {
        router.navigateByCard(card)
    }
}
