/*
 * Turns an inflated actor card view into a typed holder for a Person, and keeps the fragment so
 * that each card's click can navigate through the fragment's router.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemActorBinding
import com.talnemex.smartphone.screens.contentDetails.holders.ActorViewHolder
import com.talnemex.common.content.base.Person
import com.talnemex.smartphone.screens.persons.PersonFragmentArgs
import com.talnemex.smartphone.screens.setWidthByColumnCount

internal class ActorsAdapterRegistration(
    private val fragment: VodContentDetailsFragment<*, *>
) : Function2<Unit, View, TypedViewHolder<Person>> {

    override fun invoke(
        binder: Unit,
        view: View
    ): TypedViewHolder<Person> {
        view.setWidthByColumnCount(R.integer.person_cards_count)
        val itemBinding = ItemActorBinding.bind(view)
        return ActorViewHolder(itemBinding) {
            // The clicked Person's id is packed into PersonFragmentArgs and passed as a bundle, so
            // the person screen knows which person to show.
            fragment.router.navigate(
                R.id.destinationPersonFragment,
                PersonFragmentArgs(it.id).toBundle()
            )
        }
    }
}
