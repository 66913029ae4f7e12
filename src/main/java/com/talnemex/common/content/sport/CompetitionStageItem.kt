/*
 * Converts a competition stage DTO into an item holding either one tournament table per group or a
 * single standings table; fromDto builds both candidates and picks one, preferring groups, and
 * each variant uses the DTO id as its WithId identity.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.sport.dtos.CompetitionStageDto
import com.talnemex.common.content.sport.tables.TournamentTableItem
import com.talnemex.difflist.WithId

sealed class CompetitionStageItem : WithId {
    abstract override val id: String

    data class SingleTableStage(
        override val id: String,
        val table: TournamentTableItem
    ) : CompetitionStageItem()

    data class GroupStage(
        override val id: String,
        val tables: List<TournamentTableItem>
    ) : CompetitionStageItem()

    companion object {
        fun fromDto(competitionId: String, dto: CompetitionStageDto): CompetitionStageItem? {
            // Groups whose build result is null are dropped from the list.
            val tables = dto.groups?.mapNotNull { group ->
                TournamentTableItem.build(
                    group.standings?.mapNotNull { standing ->
                        val competitor = group.competitors?.firstOrNull { it.id == standing.competitorId }
                        competitor?.let { Pair(competitor, standing) }
                    },
                    group.title,
                    group.id,
                    competitionId,
                    dto.id
                )
            }
            val singleTable = TournamentTableItem.build(
                dto.standings?.mapNotNull { standing ->
                    val competitor = standing.competitor
                    competitor?.let { Pair(competitor, standing) }
                },
                dto.title.orEmpty(),
                dto.id,
                competitionId,
                dto.id
            )
            // A non-null groups list wins even when empty, so groups = [] yields a GroupStage with
            // no tables.
            return when {
                tables != null -> {
                    GroupStage(
                        dto.id,
                        tables
                    )
                }
                singleTable != null -> SingleTableStage(
                    dto.id,
                    singleTable
                )
                else -> null
            }
        }
    }
}
