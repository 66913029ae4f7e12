/*
 * Fetches paged banners of three kinds for a page id and turns each API response into an
 * ItemsChunk. Every method hands ApiUtils.mapResponseToChunk the raw response, the current params,
 * a lambda that copies those params with a new offset, and a per-item mapper.
 */
package com.talnemex.common.content.banners

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.common.content.banners.v1.BannerV1Item
import com.talnemex.incremental.list.ItemsChunk

import toothpick.InjectConstructor

@InjectConstructor
class BannersRepository(
    private val bannersApi: BannersApiInterface
) {
    /**
     * Unlike the other two methods, the mapper here also receives pageId, so each BannerV1Item is
     * built from the page id and its DTO.
     */
    suspend fun getBannersV1(
        pageId: String,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, BannerV1Item> =
        ApiUtils.mapResponseToChunk(
            bannersApi.getBanners(pageId, params.offset, params.limit),
            params,
            { copy(offset = it) },
            { BannerV1Item.fromDto(pageId, it) }
        )

    /**
     * Calls the V4 middle-banner endpoint, and each item is mapped from its DTO alone.
     */
    suspend fun getMiddleBanners(
        pageId: String,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, MiddleBannerItem> =
        ApiUtils.mapResponseToChunk(
            bannersApi.getMiddleBannersV4(pageId, params.offset, params.limit),
            params,
            { copy(offset = it) },
            { MiddleBannerItem.fromDto(it) }
        )

    suspend fun getBigBanners(
        pageId: String,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, BigBannerItem> =
        ApiUtils.mapResponseToChunk(
            bannersApi.getBigBannersV4(pageId, params.offset, params.limit),
            params,
            { copy(offset = it) },
            { BigBannerItem.fromDto(it) }
        )
}
