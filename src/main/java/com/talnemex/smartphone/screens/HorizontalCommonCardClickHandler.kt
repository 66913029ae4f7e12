/*
 * Routes a click on a common horizontal card by handing the card unchanged to
 * Router.navigateByCard.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalCommonCardClickHandler(
    private val router: Router
) : (CardItem.Horizontal.Common) -> Unit {
    override fun invoke(card: CardItem.Horizontal.Common) {
        router.navigateByCard(card)
    }
}
