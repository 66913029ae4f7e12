/*
 * A highlight tied to its match through matchId, read from JSON match_id; images may be null.
 */
package com.talnemex.common.content.sport.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

class MatchHighlightDto(
    val id: String,
    val title: String,
    @SerializedName("match_id")
    val matchId: String,
    val images: List<ImageDto>?
)
