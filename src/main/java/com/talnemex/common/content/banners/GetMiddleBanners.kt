/*
 * Exposes a cached flow of middle banners for one block, keyed by block id. DbCache holds the
 * stored MiddleBannersList and calls the request lambda with the stored last-modified time and
 * ETag. The lambda fetches banner DTOs, maps each through MiddleBannerItem.fromDto and wraps the
 * list with the response ETag, and the flow then turns empty lists into null.
 */
package com.talnemex.common.content.banners

import com.talnemex.common.api.ApiSet
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.common.content.banners.items.MiddleBannersList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class GetMiddleBanners {

    /**
     * The periods are passed in milliseconds: 3 hours is 10,800,000 and 7 days is 604,800,000. A
     * non-null lastModified is formatted as an RFC 1123 date string before the API call.
     */
    operator fun invoke(blockId: String): Flow<MiddleBannersList?> = DbCache.getFlow(
        clazz = MiddleBannersList::class.java,
        id = blockId,
        updatePeriod = TimeUnit.HOURS.toMillis(3),
        validPeriod = TimeUnit.DAYS.toMillis(7),
        request = { id, lastModified, eTag ->
            val listWithTag = ApiSet.banners
                .getMiddleBannersV4(id, 0, 99, eTag, lastModified?.let { getRfc1123(it) })
                .getListWithTag()
            DataWithTag(
                MiddleBannersList(id, listWithTag.list.data.map { MiddleBannerItem.fromDto(it) }),
                listWithTag.eTag
            )
        }
    ).map {
        // An empty banner list is reported as no banners at all
        if (it.items.isEmpty()) null else it
    }
}
