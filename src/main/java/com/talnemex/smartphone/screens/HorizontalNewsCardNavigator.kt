/*
 * Turns a tapped horizontal news card into a router card-navigation call, serving as the holder's
 * click callback.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

class HorizontalNewsCardNavigator(
    private val router: Router
) : (CardItem.Horizontal.News) -> Unit {
    override fun invoke(card: CardItem.Horizontal.News) {
        router.navigateByCard(card)
    }
}
