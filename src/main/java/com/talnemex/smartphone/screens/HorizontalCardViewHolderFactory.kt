/*
 * Wraps a view in a HorizontalCardViewHolder; unlike the block factories, it takes only the view,
 * with no Unit register argument.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalCardViewHolder

internal object HorizontalCardViewHolderFactory :
    (View) -> TypedViewHolder<CardItem.Horizontal.Common> {
    override fun invoke(view: View): TypedViewHolder<CardItem.Horizontal.Common> =
        HorizontalCardViewHolder(view)
}
