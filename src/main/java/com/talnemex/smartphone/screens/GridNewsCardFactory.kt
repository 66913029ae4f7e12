/*
 * Wraps an inflated view in a news card view holder; this stateless object adds no setup of its
 * own.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.NewsCardViewHolder

internal object GridNewsCardFactory : (View) -> TypedViewHolder<CardItem.News> {
    override fun invoke(view: View): TypedViewHolder<CardItem.News> = NewsCardViewHolder(view)
}
