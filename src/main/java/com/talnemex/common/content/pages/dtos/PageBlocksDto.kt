/*
 * Gson-mapped page payload pairing a page id with its optional blocks and competition id.
 */
package com.talnemex.common.content.pages.dtos

import com.google.gson.annotations.SerializedName

class PageBlocksDto(
    val id: String,
    val blocks: List<BlockDto>?,
    @SerializedName("competition_id")
    val competitionId: String?,
)
