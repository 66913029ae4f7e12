/*
 * Header for a single-table stage, keyed by that stage's id, carrying whether more rows exist.
 */
package com.talnemex.common.content.sport.tables

import com.talnemex.common.content.sport.CompetitionStageItem
import com.talnemex.difflist.WithId

data class TournamentTableBlockHeader(val stage: CompetitionStageItem.SingleTableStage,
                                      val hasMore: Boolean) : WithId {
    override val id: String = "TournamentTableHeader_${stage.id}"
}
