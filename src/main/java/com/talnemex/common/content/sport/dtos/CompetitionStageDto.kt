/*
 * A competition stage with an optional title and optional lists of groups and standings.
 */
package com.talnemex.common.content.sport.dtos

class CompetitionStageDto(
    val id: String,
    val title: String?,
    val groups: List<CompetitionGroupDto>?,
    val standings: List<CompetitionStandingDto>?
)
