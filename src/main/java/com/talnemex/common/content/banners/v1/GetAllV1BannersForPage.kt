/*
 * Loads every banner for a page through DbCache, which is given a one-hour update period, a
 * seven-day valid period and a request lambda. The lambda pages through the banners API until
 * pagination reports no more items, then maps the collected DTOs to items. The first page's eTag
 * tags the whole result. Empty lists are emitted as null.
 */
package com.talnemex.common.content.banners.v1

import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetAllV1BannersForPage(
) {
    operator fun invoke(pageId: String): Flow<BannersV1List?> = DbCache.getFlow(
        clazz = BannersV1List::class.java,
        id = pageId,
        updatePeriod = TimeUnit.HOURS.toMillis(1),
        validPeriod = TimeUnit.DAYS.toMillis(7),
        request = { id, lastModified, eTag ->
            var nextOffset = 0
            val allItems = arrayListOf<BannerV1Dto>()
            var responseTag: String? = null
            do {
                // Only the first page is requested conditionally; its eTag tags the whole result.
                val response = if (nextOffset == 0) {
                    // The stored eTag and lastModified (formatted as RFC 1123) are passed only
                    // here, so the server may answer the first page conditionally.
                    val listWithTag = ApiSet.banners.getBanners(
                        pagesIds = id,
                        offset = nextOffset,
                        limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                        eTag = eTag,
                        lastModified = lastModified?.let { getRfc1123(it) },
                    ).getListWithTag()
                    // Set only on the first page, so later pages never replace the tag stored with
                    // the result.
                    responseTag = listWithTag.eTag
                    listWithTag.list
                } else {
                    // Later pages carry no conditional values, so each one returns its data.
                    ApiSet.banners.getBanners(
                        pagesIds = id,
                        offset = nextOffset,
                        limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                        eTag = null,
                        lastModified = null,
                    ).getListWithTag().list
                }

                val meta = response.meta
                allItems.addAll(response.data)
                // The next request starts at the offset the server reports; for example, a
                // reported nextOffset of 50 makes the next call use offset 50.
                nextOffset = meta.pagination.nextOffset

            } while (meta.pagination.hasMore)

            allItems.map {
                // Each item gets the requested pageId attached.
                BannerV1Item.fromDto(
                    pageId = pageId,
                    dto = it,
                )
            }.let {
                // The list is wrapped with the first-page tag, and after the flow map a list with
                // no items becomes null.
                BannersV1List(
                    id = pageId,
                    items = it,
                )
            }.let { DataWithTag(it, responseTag) }
        }
    ).map { if (it.items.isEmpty()) null else it }
}
