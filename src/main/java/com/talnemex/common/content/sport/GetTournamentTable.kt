/*
 * Builds the display items for a tournament-tables page block from the competition's data. It
 * loads the competition, then picks the stage named by the block or else the first stage. A group
 * stage becomes a single groups item. A single-table stage becomes a block header, a column header
 * and its first rows. Any other case returns null.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.common.content.sport.tables.TournamentTableHeader
import com.talnemex.difflist.WithId
import toothpick.InjectConstructor

@InjectConstructor
class GetTournamentTable(
    private val competitionRepository: CompetitionRepository
) {

    suspend operator fun invoke(block: PageBlockType.TournamentTables): List<Any>? {
        val competition = competitionRepository.getCompetition(block.competitionId)

        // A stageId with no matching stage gives null rather than falling back to the first stage,
        // and an empty stages list also gives null.
        val stage = if (block.stageId != null)
            competition.stages.find { it.id == block.stageId }
        else competition.stages.firstOrNull()

        return when(stage) {
            is CompetitionStageItem.GroupStage -> listOf(
                GroupsTablesBlockItem(
                    competitionId = competition.id,
                    stage = stage
                )
            )
            is CompetitionStageItem.SingleTableStage -> {
                // With 6 rows, hasMoreRows is true and only rows 0 to 3 are shown, while exactly 4
                // rows gives false.
                val hasMoreRows = stage.table.rows.size > maxTournamentTableRows
                val rows = if (hasMoreRows) {
                    stage.table.rows.subList(0, maxTournamentTableRows)
                } else {
                    stage.table.rows
                }
                // The block header comes first, then the column header, then the rows spread in
                // table order.
                listOf<WithId>(
                    TournamentTableBlockHeader(
                        stage = stage,
                        hasMore = hasMoreRows
                    ),
                    TournamentTableHeader,
                    *rows.toTypedArray()
                )
            }
            else -> null
        }
    }

    companion object {
        /**
         * This caps the number of rows in the single-table preview and decides when hasMore is
         * set.
         */
        private const val maxTournamentTableRows = 4
    }
}
