/*
 * Android settings as Gson reads them, with every field nullable; AndroidConfigItem.fromDto turns
 * them into app values.
 */
package com.talnemex.common.configs.android

import com.google.gson.annotations.SerializedName

/**
 * The JSON key gives the adult check timeout in seconds, and fromDto passes it on unchanged.
 */
class AndroidConfigDto(
    @SerializedName("recommendation_channels")
    val recommendationChannels: List<RecommendationChannelDto>?,
    @SerializedName("collection_items_loading_limit")
    val collectionItemsLoadingLimit: Int?,
    @SerializedName("adult_check_timeout_s")
    val adultCheckTimeout: Int?
)
