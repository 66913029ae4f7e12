/*
 * Forwards a person card click to the router, which navigates based on the tapped card.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.cards.CardItem
import com.talnemex.smartphone.screens.main.Router

internal class PersonCardClickListener(private val router: Router) : (CardItem.Person) -> Unit {
    override fun invoke(card: CardItem.Person) {
        router.navigateByCard(card)
    }
}
