/*
 * Turns an inflated view into the playable horizontal card view holder, doing no sizing or click
 * wiring here; one stateless instance serves all callers.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalPlayableCardViewHolder

internal object GridPlayableCardFactory :
    (View) -> TypedViewHolder<CardItem.Horizontal.Playable> {
    override fun invoke(view: View): TypedViewHolder<CardItem.Horizontal.Playable> =
        HorizontalPlayableCardViewHolder(view)
}
