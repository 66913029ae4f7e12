/*
 * Creates the view holder for a common horizontal card from the item view. The holder gets a click
 * handler that passes the clicked card to the router's navigateByCard.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalCardRegistration(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Horizontal.Common> {
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.Horizontal.Common> =
        HorizontalCardViewHolder(
            it,
            HorizontalCommonCardClickHandler(
                router
            )
        )
}
