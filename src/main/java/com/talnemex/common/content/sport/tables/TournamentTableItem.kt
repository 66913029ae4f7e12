/*
 * Turns competitor and standing pairs into a serializable table of rows for one stage of a
 * competition.
 */
package com.talnemex.common.content.sport.tables

import com.talnemex.common.content.sport.dtos.CompetitionStandingDto
import com.talnemex.common.content.sport.dtos.CompetitorDto
import com.talnemex.difflist.WithId
import java.io.Serializable

data class TournamentTableItem(
        val name: String,
        val rows: List<TournamentTableRowItem>,
        val competitionId: String,
        val stageId: String,
        override val id: String
) : WithId, Serializable {
    companion object {
        fun build(list: List<Pair<CompetitorDto, CompetitionStandingDto>>?,
                  tableName: String,
                  tableId: String,
                  competitionId: String,
                  stageId: String) = list?.map {
            TournamentTableRowItem.fromDto(it.first, it.second)
        }?.takeIf { it.isNotEmpty() }?.let {
            TournamentTableItem(
                    tableName,
                    it.sortedByDescending { it.points },
                    competitionId,
                    stageId,
                    tableId)
        }
    }
}
