/*
 * Maps a tournament table header to a StubViewHolder over the given view, so this header type gets
 * no item-specific view holder here.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.sport.tables.TournamentTableHeader
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder

internal object TournamentTableHeaderRegistration :
    (Unit, View) -> TypedViewHolder<TournamentTableHeader> {
    override fun invoke(
        register: Unit,
        it: View
    ): TypedViewHolder<TournamentTableHeader> =
        StubViewHolder(
            it
        )
}
