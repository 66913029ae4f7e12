/*
 * Creates square card view holders: the view width comes from the square_cards_count resource, and
 * tapped cards are routed through a SquareCardNavigator.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.SquareCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class SquareCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Square> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardItem.Square> {
        // The width is applied before the holder is built, so the holder gets a view that is
        // already sized.
        view.setWidthByColumnCount(R.integer.square_cards_count)
        return SquareCardViewHolder(view, SquareCardNavigator(router))
    }
}
