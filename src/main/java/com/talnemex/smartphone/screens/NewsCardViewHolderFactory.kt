/*
 * Creates news card holders, each wired to a NewsCardNavigation built on this factory's router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.NewsCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class NewsCardViewHolderFactory(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.News> {

    /**
     * Each call builds a new navigation object and ignores the register argument.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.News> =
        NewsCardViewHolder(it, NewsCardNavigation(router))
}
