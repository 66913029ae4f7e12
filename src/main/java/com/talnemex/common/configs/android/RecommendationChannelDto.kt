/*
 * One recommendation channel, read from JSON by Gson and carried as Parcelable or Serializable
 * inside AndroidConfigItem.
 */
package com.talnemex.common.configs.android

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * id and type are non-null in Kotlin, but Gson sets fields by reflection, so JSON without these
 * keys can still leave them null.
 */
@Parcelize
class RecommendationChannelDto(
        val id: String,
        val name: String?,
        val type: String,
        val images: List<ImageDto>?,
        @SerializedName("items_limit")
        val itemsLimit: Int?,
        @SerializedName("collection_id")
        val collectionId: String?
) : Serializable, Parcelable
