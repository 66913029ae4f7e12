/*
 * Routes a click on a playable horizontal card by handing the card unchanged to
 * Router.navigateByCard.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalPlayableCardClickHandler(
    private val router: Router
) : (CardItem.Horizontal.Playable) -> Unit {
    override fun invoke(card: CardItem.Horizontal.Playable) {
        router.navigateByCard(card)
    }
}
