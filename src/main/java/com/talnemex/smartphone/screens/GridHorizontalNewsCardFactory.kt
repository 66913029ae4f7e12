/*
 * Builds the horizontal news card view holder from an inflated view; being a stateless object, one
 * instance serves every caller.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalNewsCardViewHolder

internal object GridHorizontalNewsCardFactory :
    (View) -> TypedViewHolder<CardItem.Horizontal.News> {
    override fun invoke(view: View): TypedViewHolder<CardItem.Horizontal.News> =
        HorizontalNewsCardViewHolder(view)
}
