/*
 * Gson model of one page block as the server sends it. SerializedName maps snake-case JSON keys
 * onto these properties, and the JSON key "object" fills type. PageBlockItem.fromDto turns each
 * instance into a PageBlockItem, or null when no PageBlockType matches.
 */
package com.talnemex.common.content.pages.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.cardCollection.CardCollectionDto
import com.talnemex.common.content.filters.dto.CollectionFiltersGroupDto

data class BlockDto(
    val id: String,
    var title: String,
    @SerializedName("resource_types")
    val contentTypes: List<String>?,
    @SerializedName("object")
    val type: String,
    @SerializedName("card_collection")
    val cardCollection: CardCollectionDto?,
    @SerializedName("search_filters_group")
    val searchFilters: CollectionFiltersGroupDto?,
    @SerializedName("competition_id")
    val competitionId: String?,
    @SerializedName("channel_slug")
    val channelSlug: String?,
    @SerializedName("competition_stage_id")
    val stageId: String?,
    @SerializedName("recommendation_context")
    val recommendationContext: String?
)
