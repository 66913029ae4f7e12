/*
 * Handles a click on a cards block by opening the cards screen through the main navigation
 * controller.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.CardsBlockItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.cards.CardsFragmentArgs
import com.talnemex.smartphone.screens.main.Router

internal class CardsBlockClickHandler(
    private val router: Router
) : (CardsBlockItem) -> Unit {
    override fun invoke(block: CardsBlockItem) {
        // Arguments come from the block's name, list info and cards context; the content types
        // list is turned into an array for the bundle, and isNavigationPage is always false here.
        router.mainNavController.navigate(
            R.id.actionCardsFragment,
            CardsFragmentArgs(
                title = block.name,
                type = block.listInfo.cardsType,
                cardsContext = block.cardsContext,
                contentTypes = block.listInfo.contentTypes.toTypedArray(),
                isNavigationPage = false
            ).toBundle()
        )
    }
}
