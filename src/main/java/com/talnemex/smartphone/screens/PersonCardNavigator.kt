/*
 * Click callback for person cards that passes the tapped card to the router's card navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

class PersonCardNavigator(
    private val router: Router
) : (CardItem.Person) -> Unit {
    override fun invoke(card: CardItem.Person) {
        router.navigateByCard(card)
    }
}
