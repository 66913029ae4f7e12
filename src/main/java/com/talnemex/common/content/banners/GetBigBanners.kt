/*
 * Serves the big banners of one block as a flow from DbCache, with a three-hour update period and
 * a seven-day validity period. When loading, it walks every page of the v4 endpoint and converts
 * each DTO to a BigBannerItem. It stores the resulting list with the first page's ETag. An empty
 * list is emitted as null.
 */
package com.talnemex.common.content.banners

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.banners.dto.BannerDto
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetBigBanners() {

    operator fun invoke(blockId: String): Flow<BigBannersList?> {
        return DbCache.getFlow(
            BigBannersList::class.java,
            blockId,
            updatePeriod = TimeUnit.HOURS.toMillis(3),
            validPeriod = TimeUnit.DAYS.toMillis(7),
        ) { id, lastModified, eTag ->
            suspend fun loadPage(offset: Int, eTag: String? = null, lastModified: Long? = null): Pair<ListItemsResponse<BannerDto>, String?> {
                // Each page asks for up to MAX_ITEM_COUNT_FOR_LOAD_ALL items, and the cached
                // timestamp is formatted as an RFC 1123 date for If-Modified-Since.
                ApiSet.banners.getBigBannersV4(
                    id,
                    offset,
                    ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                    lastModified = lastModified?.let { getRfc1123(it) },
                    eTag = eTag
                ).getListWithTag().let { return it.list to it.eTag }
            }

            // Only the first page is requested conditionally; its ETag tags the whole list.
            var responseTag: String? = null
            val items = DataWithTag(buildList<BannerDto> {
                var offset = 0
                // The do-while always fetches the first page, then keeps going while the
                // pagination meta reports more.
                do {
                    val items = if (offset == 0) {
                        loadPage(offset, eTag = eTag, lastModified = lastModified).also {
                            responseTag = it.second
                        }
                    } else {
                        loadPage(offset)
                    }.first

                    // The next request starts at the server-supplied nextOffset, not at a locally
                    // computed offset.
                    offset = items.meta.pagination.nextOffset
                    addAll(items.data)
                } while (items.meta.pagination.hasMore)
            }, responseTag)

            DataWithTag(
                items.data.map { BigBannerItem.fromDto(it) }.let {
                    BigBannersList(id, it)
                },
                items.eTag
            )
        }.map { items ->
            items.takeIf { it.items.isNotEmpty() }
        }
    }
}
