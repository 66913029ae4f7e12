/*
 * Creates vertical card holders, each wired to a VerticalCardNavigation built on this factory's
 * router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.VerticalCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class VerticalCardViewHolderFactory(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Vertical> {

    /**
     * The register argument is ignored, and a fresh navigation object is built on every call.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.Vertical> =
        VerticalCardViewHolder(it, VerticalCardNavigation(router))
}
