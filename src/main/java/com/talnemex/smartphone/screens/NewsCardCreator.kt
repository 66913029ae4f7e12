/*
 * Creates news card view holders: the view width comes from the news_cards_count resource, and
 * tapped cards are routed through a NewsCardNavigator.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.NewsCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class NewsCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.News> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardItem.News> {
        // Width is fixed before the holder is constructed around the view.
        view.setWidthByColumnCount(R.integer.news_cards_count)
        return NewsCardViewHolder(view, NewsCardNavigator(router))
    }
}
