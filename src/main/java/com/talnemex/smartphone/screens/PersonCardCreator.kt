/*
 * Creates person card view holders: it sizes the view from the person_cards_count resource and
 * gives the holder a navigator that routes tapped person cards.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.cards.PersonCardViewHolder
import com.talnemex.smartphone.screens.main.Router

class PersonCardCreator(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardItem.Person> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardItem.Person> {
        // Sizing happens before construction, so the holder always receives a view that already
        // has its width.
        view.setWidthByColumnCount(R.integer.person_cards_count)
        return PersonCardViewHolder(view, PersonCardNavigator(router))
    }
}
