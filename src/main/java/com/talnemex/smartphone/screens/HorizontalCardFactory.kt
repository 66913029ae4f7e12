/*
 * Creates view holders for common horizontal cards: resizes each view by the
 * horizontal_cards_count column resource, then wires taps to the router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.HorizontalCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalCardFactory(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Horizontal.Common> {
    override fun invoke(receiver: Unit, view: View): TypedViewHolder<CardItem.Horizontal.Common> {
        view.setWidthByColumnCount(R.integer.horizontal_cards_count)
        // Each holder gets its own click handler instance, all sharing the same router.
        return HorizontalCardViewHolder(view, HorizontalCardClick(router))
    }
}
