/*
 * Do-nothing click callback for tournament table items, used by holders from
 * TournamentTableViewHolderFactory.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.sport.tables.TournamentTableItem

internal object EmptyTournamentTableItemListener : (TournamentTableItem) -> Unit {
    override fun invoke(item: TournamentTableItem) {
    }
}
