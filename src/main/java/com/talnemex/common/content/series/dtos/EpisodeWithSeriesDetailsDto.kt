/*
 * Pairs an episode's series details with the storage time read from the content_storage_time key.
 */
package com.talnemex.common.content.series.dtos

import com.google.gson.annotations.SerializedName

class EpisodeWithSeriesDetailsDto(
    val series: SeriesDetailsDto,
    @SerializedName(value = "content_storage_time")
    val storageTime: Int?
)
