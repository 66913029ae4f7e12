/*
 * Creates holders for horizontal news cards. Each holder gets its own
 * HorizontalNewsCardNavigation, and all of them share this factory's router, so a tap ends in
 * navigateByCard.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalNewsCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalNewsCardViewHolderFactory(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Horizontal.News> {

    /**
     * A new navigation object is created per holder. The register argument is ignored.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.Horizontal.News> =
        HorizontalNewsCardViewHolder(it, HorizontalNewsCardNavigation(router))
}
