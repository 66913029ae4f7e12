/*
 * Creates tournament table row holders with a no-op item click listener.
 * TournamentTableRegistration uses it as the holder factory.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.sport.tables.TournamentTableItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.sport.TournamentTableViewHolder

/**
 * The Unit argument is ignored; unlike the other factories, its parameter carries no register name
 * annotation.
 */
internal object TournamentTableViewHolderFactory : (Unit, View) -> TypedViewHolder<TournamentTableItem> {
    override fun invoke(dummy: Unit, view: View): TypedViewHolder<TournamentTableItem> =
        TournamentTableViewHolder(
            itemView = view,
            onItemClick = EmptyTournamentTableItemListener
        )
}
