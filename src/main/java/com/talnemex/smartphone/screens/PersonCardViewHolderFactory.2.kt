package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.PersonCardViewHolder

/**
 * Takes only a View; it keeps no state and needs no router.
 */
internal object PersonCardViewHolderFactory : (View) -> TypedViewHolder<CardItem.Person> {
    override fun invoke(view: View): TypedViewHolder<CardItem.Person> = PersonCardViewHolder(view)
}
