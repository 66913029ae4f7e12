/*
 * Creates horizontal news card view holders: it sizes the item view from the
 * horizontal_cards_count resource, then binds it to a navigator that opens tapped cards through
 * the router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.HorizontalNewsCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class HorizontalNewsCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Horizontal.News> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardItem.Horizontal.News> {
        // The width is applied before the holder is built, so the holder always gets an already
        // sized view.
        view.setWidthByColumnCount(R.integer.horizontal_cards_count)
        return HorizontalNewsCardViewHolder(view, HorizontalNewsCardNavigator(router))
    }
}
