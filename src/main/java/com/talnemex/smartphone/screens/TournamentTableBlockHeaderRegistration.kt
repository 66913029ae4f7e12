/*
 * Creates the view holder for a tournament table block header. It hands the holder
 * SingleTableStageHandler, so any stage passed to that handler is ignored.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.sport.TournamentTableBlockHeaderViewHolder

internal object TournamentTableBlockHeaderRegistration :
    (Unit, View) -> TypedViewHolder<TournamentTableBlockHeader> {
    override fun invoke(
        register: Unit,
        it: View
    ): TypedViewHolder<TournamentTableBlockHeader> =
        TournamentTableBlockHeaderViewHolder(
            it,
            SingleTableStageHandler
        )
}
