/*
 * Exposes a group stage's tables as a block with a localized title and an empty cards context,
 * keyed by the competition id.
 */
package com.talnemex.common.content.sport.tables

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.common.content.sport.CompetitionStageItem
import com.talnemex.difflist.WithId

data class GroupsTablesBlockItem(val competitionId: String,
                                 val stage: CompetitionStageItem.GroupStage
) : WithId, BlockItem {

    override val id = "tournament_tables_$competitionId"

    override val name = TvApplication.instance.getString(R.string.tournament_table)
    override val cardsContext = CardsContext.Empty

    override val items = stage.tables

    /**
     * True only with six or more tables; five tables give false.
     */
    override val hasMoreItems = items.size > 5
}
