/*
 * Gson-mapped watch-progress record for one resource, where the JSON keys percents_watched and
 * updated_at map to percents and updatedAt.
 */
package com.talnemex.common.content.watchprogress

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.base.dtos.TypedItemDto

data class WatchProgressDto(
    val id: String,
    @SerializedName("percents_watched")
    val percents: Int,
    val resource: TypedItemDto,
    @SerializedName("updated_at")
    val updatedAt: String,
    val started: Boolean,
    val completed: Boolean
)
