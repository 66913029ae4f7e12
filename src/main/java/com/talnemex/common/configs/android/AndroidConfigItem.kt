/*
 * Turns the nullable AndroidConfigDto into a value that is both Parcelable and Serializable, so it
 * can be passed in Bundles. fromDto fills the gaps: a missing channel list becomes empty and a
 * missing loading limit falls back to an integer resource. The timeout may stay null.
 */
package com.talnemex.common.configs.android

import android.content.res.Resources
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class AndroidConfigItem(
        val recommendationChannels: List<RecommendationChannelDto>?,
        val collectionItemsLoadingLimit: Int,
        val adultCheckTimeoutSecs: Int?
) : Serializable, Parcelable {

    companion object {
        /**
         * For example, a null dto gives an empty list, the resource limit and a null timeout,
         * while a dto with a limit of 20 keeps 20.
         */
        fun fromDto(dto: AndroidConfigDto?, resources: Resources) = AndroidConfigItem(
                recommendationChannels = dto?.recommendationChannels ?: emptyList(),
                collectionItemsLoadingLimit = dto?.collectionItemsLoadingLimit
                        ?: resources.getInteger(R.integer.collection_items_loading_limit),
                adultCheckTimeoutSecs = dto?.adultCheckTimeout
        )

        /**
         * This is evaluated once when the class is initialized, so TvApplication.instance must
         * exist before AndroidConfigItem is first used.
         */
        val EMPTY = fromDto(null, TvApplication.instance.resources)
    }
}
