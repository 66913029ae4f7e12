/*
 * Pairs a group's competitors with its standings rows; either list may be null.
 */
package com.talnemex.common.content.sport.dtos

class CompetitionGroupDto(
    val id: String,
    val title: String,
    val competitors: List<CompetitorDto>?,
    val standings: List<CompetitionStandingDto>?
)
