/*
 * Full details of one match as Gson decodes it. Compared with MatchDto, it adds highlights and
 * descriptionHtml, which is read from the JSON key "description", and program_event decodes to a
 * ProgramEventDto.
 */
package com.talnemex.common.content.sport.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.events.dto.ProgramEventDto
import com.talnemex.common.content.images.ImageDto
import com.talnemex.v3.dto.MatchResultDto

/**
 * The JSON key stage_unit becomes stage here, whereas MatchDto stores that same key as group.
 */
class MatchDetailsDto(
    val id: String,
    val slug: String?,
    @SerializedName("description")
    val descriptionHtml: String?,
    val highlights: List<MatchHighlightDto>?,
    @SerializedName("starts_at")
    val startsAt: String,
    val stadium: StadiumDto?,
    val competitors: List<CompetitorDto>?,
    val results: List<MatchResultDto>?,
    @SerializedName("stage_unit")
    val stage: CompetitionStageUnitDto,
    @SerializedName("program_event")
    val event: ProgramEventDto?,
    val title: String?,
    val images: List<ImageDto>?
)
