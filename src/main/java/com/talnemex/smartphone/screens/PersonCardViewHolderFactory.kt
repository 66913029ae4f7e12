/*
 * Creates person card holders in two ways. The instance form attaches PersonCardNavigation on the
 * router; the companion form needs only a view.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.cards.PersonCardViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class PersonCardViewHolderFactory(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Person> {

    /**
     * The register argument is ignored, and a new navigation object is made per holder.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardItem.Person> =
        PersonCardViewHolder(it, PersonCardNavigation(router))

    /**
     * Called as PersonCardViewHolderFactory(view), it builds the holder from the view alone and
     * passes no navigation object.
     */
    companion object : (View) -> TypedViewHolder<CardItem.Person> {
        override fun invoke(view: View): TypedViewHolder<CardItem.Person> = PersonCardViewHolder(view)
    }
}
