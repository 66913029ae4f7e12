/*
 * Passes a clicked news card straight to Router.navigateByCard; the click does nothing else.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class NewsCardClickHandler(
    private val router: Router
) : (CardItem.News) -> Unit {
    override fun invoke(card: CardItem.News) {
        router.navigateByCard(card)
    }
}
