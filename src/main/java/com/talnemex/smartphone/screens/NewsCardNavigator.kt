/*
 * Click callback for news cards that hands the tapped card to the router's card navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

class NewsCardNavigator(
    private val router: Router
) : (CardItem.News) -> Unit {
    override fun invoke(card: CardItem.News) {
        router.navigateByCard(card)
    }
}
