/*
 * Serves the current profile's full channel list from DbCache, passing a loader that refetches it
 * from the channels API page by page. The loader requests pages until pagination reports no more
 * and converts every DTO to a ShortChannelItem. It returns the items wrapped in AllChannels,
 * together with the ETag from the first page. The resulting flow is unwrapped back to the plain
 * item list.
 */
package com.talnemex.common.content

import android.os.Parcelable

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.channels.dtos.ShortChannelDto

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize

import toothpick.InjectConstructor

@InjectConstructor
class AllChannelsRepository {

    operator fun invoke(forceRefresh: Boolean = false): Flow<List<ShortChannelItem>> {
        // forceRefresh replaces the 12-hour ttl with Long.MAX_VALUE and the 14-day stale timeout
        // with -1.
        val ttl = if (forceRefresh) Long.MAX_VALUE else TimeUnit.HOURS.toMillis(12)
        val staleTimeout = if (forceRefresh) -1L else TimeUnit.DAYS.toMillis(14)

        // A null profile id is passed to DbCache as an empty string.
        val currentProfileId = UserInfo.profileFlow.value?.id
        return DbCache.getFlow(
            AllChannels::class.java,
            "id",
            ttl,
            staleTimeout,
            currentProfileId.orEmpty()
        ) { _, lastModified, profileId ->
            var tag: String? = null
            val loaded = ArrayList<ShortChannelDto>()
            var nextOffset = 0
            // Only the first page is conditional and carries the ETag
            do {
                val response = if (nextOffset == 0) {
                    // ifModifiedSince stays null when no lastModified is given.
                    val ifModifiedSince = lastModified?.let { getRfc1123(it) }
                    val response = ApiSet.channels.getChannelsList(
                        nextOffset,
                        ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                        profileId,
                        ifModifiedSince
                    )
                    val withTag = response.getListWithTag()
                    tag = withTag.eTag
                    withTag.list
                } else {
                    val response = ApiSet.channels.getChannelsList(
                        nextOffset,
                        ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                        null,
                        null
                    )
                    response.getListWithTag().list
                }
                val meta = response.meta
                loaded.addAll(response.data)
                // The loop ends only when hasMore is false, and each pass requests from the offset
                // the server returned.
                nextOffset = meta.pagination.nextOffset
            } while (meta.pagination.hasMore)
            // Items are converted only after every page has loaded, and tag holds whatever eTag
            // the first page carried, possibly null.
            DataWithTag(AllChannels(loaded.map { ShortChannelItem.fromDto(it) }), tag)
        }.map { it.items }
    }

    /**
     * Wraps the list in one Parcelable type, the class passed to DbCache.getFlow.
     */
    @Parcelize
    data class AllChannels(val items: List<ShortChannelItem>) : Parcelable
}
