/*
 * Holds an episode with short series and season data, decoded from JSON by Gson, with the
 * video_file and content_storage_time keys renamed.
 */
package com.talnemex.common.content.series.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.series.items.SeasonNumberDto
import com.talnemex.common.content.series.items.SeriesInEpisodeDto
import com.talnemex.common.content.stream.dtos.StreamInfoDto

/**
 * As a data class it gets value-based equals, hashCode and copy, which the plain episode classes
 * lack.
 */
data class EpisodeWithShortSeriesAndSeasonDto(
    val id: String,
    val slug: String,
    val name: String,
    val number: Int,
    val images: List<ImageDto>?,
    val series: SeriesInEpisodeDto,
    val season: SeasonNumberDto,
    val downloadable: Boolean?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
    @SerializedName(value = "content_storage_time")
    val storageTime: Int?
)
