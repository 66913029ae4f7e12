/*
 * Builds a display item for one match competitor from its DTO and the match results.
 */
package com.talnemex.common.content.sport.items

import com.talnemex.common.content.images.Image
import com.talnemex.common.content.sport.dtos.CompetitorDto
import com.talnemex.v3.dto.MatchResultDto

data class MatchCompetitorItem(
    val name: String,
    val flag: Image?,
    val score: Int?
) {
    companion object {
        /**
         * A null competitor gives null; the score comes from the first result whose competitor_id
         * equals the competitor's id, or null if there is none.
         */
        fun fromDto(competitorDto: CompetitorDto?, results: List<MatchResultDto>?): MatchCompetitorItem? {
            return competitorDto?.run {
                MatchCompetitorItem(
                    name = title,
                    flag = Image.logo(images),
                    score = results?.find { it.competitor_id == id }?.score
                )
            }
        }
    }
}
