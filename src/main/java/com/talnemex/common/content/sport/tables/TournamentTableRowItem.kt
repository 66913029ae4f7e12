/*
 * Maps a competitor and its optional standing into one serializable table row identified by the
 * competitor's id.
 */
package com.talnemex.common.content.sport.tables

import com.talnemex.common.content.images.Image
import com.talnemex.common.content.sport.dtos.CompetitionStandingDto
import com.talnemex.common.content.sport.dtos.CompetitorDto
import com.talnemex.difflist.WithId
import java.io.Serializable

data class TournamentTableRowItem(
        override val id: String,
        val competitorName: String,
        val competitorFlag: Image?,
        val played: Int,
        val won: Int,
        val drawn: Int,
        val lost: Int,
        val points: Int,
        val rank: Int) : WithId, Serializable  {

    companion object {
        /**
         * A null standing gives zero for every count, points and rank, so a competitor without a
         * standing still appears as a row.
         */
        fun fromDto(competitor: CompetitorDto, dto: CompetitionStandingDto?) = TournamentTableRowItem(
                id = competitor.id,
                competitorName = competitor.title,
                competitorFlag = Image.logo(competitor.images),
                played = dto?.played ?: 0,
                won = dto?.won ?: 0,
                drawn = dto?.drawn ?: 0,
                lost = dto?.lost ?: 0,
                points = dto?.points ?: 0,
                rank = dto?.rank ?: 0
        )
    }
}
