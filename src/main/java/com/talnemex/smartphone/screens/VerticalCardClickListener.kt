/*
 * Routes vertical card clicks to the router, which navigates based on the card; one listener can
 * serve many cards.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class VerticalCardClickListener(
    private val router: Router,
) : (CardItem.Vertical) -> Unit {
    override fun invoke(card: CardItem.Vertical) {
        router.navigateByCard(card)
    }
}
