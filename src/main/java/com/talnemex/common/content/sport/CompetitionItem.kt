/*
 * Builds a competition entry from one DTO by joining its parsed info with its stage items; the
 * entry takes its id from the info.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.sport.dtos.CompetitionDto
import com.talnemex.difflist.WithId

data class CompetitionItem(
    val info: CompetitionInfo,
    val stages: List<CompetitionStageItem>
) : WithId {
    override val id: String = info.id

    companion object {
        fun fromDto(dto: CompetitionDto): CompetitionItem {
            // The info is built first because every stage is created with the competition's id.
            val info = CompetitionInfo.fromDto(dto)
            // A null stage list gives no stages, and any stage whose fromDto returns null is
            // dropped.
            return CompetitionItem(
                info = info,
                stages = dto.stages?.mapNotNull { CompetitionStageItem.fromDto(info.id, it) } ?: emptyList()
            )
        }
    }
}
