/*
 * Registers tournament table items with a diff adapter builder, pairing them with the
 * item_tournament_group_table layout and TournamentTableViewHolderFactory for holder creation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.sport.tables.TournamentTableItem
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R

internal object TournamentTableRegistration : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(factory: DiffAdapterFactory.Builder<Unit>) {
        // The recycled-view pool size comes from the builder's default rather than a fixed count.
        factory.register(
            TournamentTableItem::class.java,
            R.layout.item_tournament_group_table,
            factory.defaultMaxRecycledViewCount,
            false,
            TournamentTableViewHolderFactory,
            null,
        )
    }
}
