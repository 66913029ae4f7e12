/*
 * Creates horizontal playable card view holders: it sizes the item view using the
 * horizontal_cards_count resource, the same as horizontal news cards, and attaches a navigator
 * that routes tapped cards.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.HorizontalPlayableCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class HorizontalPlayableCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Horizontal.Playable> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardItem.Horizontal.Playable> {
        // Sizing comes first so the holder is built on a view whose width is already set.
        view.setWidthByColumnCount(R.integer.horizontal_cards_count)
        return HorizontalPlayableCardViewHolder(view, HorizontalPlayableCardNavigator(router))
    }
}
