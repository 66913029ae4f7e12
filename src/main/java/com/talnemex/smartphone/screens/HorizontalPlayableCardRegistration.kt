/*
 * Creates the view holder for a playable horizontal card from the item view. Each holder gets its
 * own click handler, which passes the clicked card to the router's navigateByCard.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalPlayableCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalPlayableCardRegistration(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Horizontal.Playable> {
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.Horizontal.Playable> =
        HorizontalPlayableCardViewHolder(
            it,
            HorizontalPlayableCardClickHandler(
                router
            )
        )
}
