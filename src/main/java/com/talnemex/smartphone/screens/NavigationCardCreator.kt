/*
 * Creates navigation card view holders whose views are sized by the navigation_cards_count
 * resource. Taps open the card's page through a PageNavigator.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.NavigationCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class NavigationCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<PageItem> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<PageItem> {
        // Sizing runs before the holder is built, so the holder always receives a view that
        // already has its width.
        view.setWidthByColumnCount(R.integer.navigation_cards_count)
        return NavigationCardViewHolder(view, PageNavigator(router))
    }
}
