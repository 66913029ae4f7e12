/*
 * Serves as the click callback for horizontal playable cards, passing each tapped card to the
 * router's card navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

class HorizontalPlayableCardNavigator(
    private val router: Router
) : (CardItem.Horizontal.Playable) -> Unit {
    override fun invoke(card: CardItem.Horizontal.Playable) {
        router.navigateByCard(card)
    }
}
