/*
 * Creates the view holder for a tournament table row item from the item view alone; it is given no
 * router and no click handler.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.sport.tables.TournamentTableRowItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.sport.TournamentTableRowItemViewHolder

internal object TournamentTableRowItemRegistration :
    (Unit, View) -> TypedViewHolder<TournamentTableRowItem> {
    override fun invoke(
        register: Unit,
        it: View
    ): TypedViewHolder<TournamentTableRowItem> =
        TournamentTableRowItemViewHolder(
            it
        )
}
