/*
 * Handles a tap on a common horizontal card by passing the card on to the router for navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalCardClick(
    private val router: Router
) : (CardItem.Horizontal.Common) -> Unit {
    override fun invoke(card: CardItem.Horizontal.Common) {
        router.navigateByCard(card)
    }
}
