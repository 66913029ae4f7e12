package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.SquareCardViewHolder

/**
 * Takes only a View; it keeps no state and needs no router.
 */
internal object SquareCardViewHolderFactory : (View) -> TypedViewHolder<CardItem.Square> {
    override fun invoke(view: View): TypedViewHolder<CardItem.Square> = SquareCardViewHolder(view)
}
