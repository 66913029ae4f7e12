/*
 * Summary of one match as Gson decodes it, with starts_at kept as a raw string and program_event
 * decoded as a ShortEventDto. The class is open, so it can be subclassed, and
 * MatchOrHighlightDto.Match wraps it.
 */
package com.talnemex.common.content.sport.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.events.dto.ShortEventDto
import com.talnemex.common.content.images.ImageDto
import com.talnemex.v3.dto.MatchResultDto

open class MatchDto(
    val id: String,
    val slug: String?,
    @SerializedName("starts_at")
    val startsAt: String,
    val stadium: StadiumDto?,
    val competitors: List<CompetitorDto>?,
    val results: List<MatchResultDto>?,
    @SerializedName("stage_unit")
    val group: CompetitionStageUnitDto,
    @SerializedName("program_event")
    val event: ShortEventDto?,
    val title: String?,
    val images: List<ImageDto>?
)
