/*
 * Creates square card holders in two ways. The instance form wires SquareCardNavigation on the
 * router; the companion form needs only a view.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.SquareCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class SquareCardViewHolderFactory(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Square> {

    /**
     * Each holder gets a new navigation object, and the register argument is ignored.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.Square> =
        SquareCardViewHolder(it, SquareCardNavigation(router))

    /**
     * Called as SquareCardViewHolderFactory(view), it builds the holder with no navigation object.
     */
    companion object : (View) -> TypedViewHolder<CardItem.Square> {
        override fun invoke(view: View): TypedViewHolder<CardItem.Square> = SquareCardViewHolder(view)
    }
}
