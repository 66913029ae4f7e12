/*
 * Creates the vertical card view holder straight from an inflated view, without resizing it or
 * attaching a click handler.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.VerticalCardViewHolder

internal object GridVerticalCardFactory :
    (View) -> TypedViewHolder<CardItem.Vertical> {
    override fun invoke(view: View): TypedViewHolder<CardItem.Vertical> = VerticalCardViewHolder(view)
}
