/*
 * Creates vertical card view holders: the view width comes from the vertical_cards_count resource,
 * and tapped cards are routed through a VerticalCardNavigator.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.VerticalCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class VerticalCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Vertical> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardItem.Vertical> {
        // Sizing precedes construction, so the holder always receives a view whose width is
        // already set.
        view.setWidthByColumnCount(R.integer.vertical_cards_count)
        return VerticalCardViewHolder(view, VerticalCardNavigator(router))
    }
}
