/*
 * Loads channel data from the channels API. Channel details go through a database-backed cache
 * that revalidates with eTag and last-modified headers. Short channel lists are fetched one page
 * at a time, and the first non-empty page can be stored in the cache for the current profile.
 * Filter options are collected by paging until the server reports no more.
 */
package com.talnemex.common.content.channels

import android.os.Parcelable
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.ParcelableList
import com.talnemex.common.cache.getDataWithTag
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.filters.items.EpgFiltersGroups
import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.incremental.list.ItemsChunk
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.parcelize.Parcelize

object ChannelsRepository {
    @Parcelize
    data class FilterOptionList(
        val list: List<FilterOption>
    ) : Parcelable

    /**
     * The loader gets the id and the stored lastModified and eTag, sends them as conditional
     * request headers, and returns the mapped item together with the eTag from the response.
     */
    private val cache = DbCache<ChannelDetailsItem>(ChannelDetailsItem::class.java, TimeUnit.HOURS.toMillis(3), TimeUnit.DAYS.toMillis(7)) { id, lastModified, eTag ->
        ApiSet.channels.getChannelDetails(id, eTag = eTag, lastModifiedDate = getRfc1123(lastModified))
            .getDataWithTag().run {
                DataWithTag(ChannelDetailsItem.fromDto(data), this.eTag).also {
                    // Store the item under its own id when it differs from the requested one
                    if (id != it.data.id) {
                        // Storing the item under its returned id lets later lookups by that id
                        // find it in the cache, even when the request used a different id.
                        DbCache.put(it.data, it.data.id, tag = it.eTag)
                    }
                }
            }
    }

    /**
     * Passing 0 as the valid period when forceUpdate is set treats any cached entry as expired, so
     * the item is loaded again; otherwise the cache's own periods decide. The call suspends until
     * the shared flow emits its first value.
     */
    suspend fun get(id: String, forceUpdate: Boolean = false) =
        cache.getSharedFlow(id, cache.updatePeriodMs, if (forceUpdate) 0 else cache.validPeriodMs).first()

    fun getFlow(id: String) = cache.getSharedFlow(id)

    suspend fun getShortChannelsList(
        paginationParams: PaginationParams,
        filters: CollectionFiltersItem? = null,
        saveToCache: Boolean = false,
        isAvailable: Boolean? = null,
        ids: List<String> = emptyList(),
    ): ItemsChunk<PaginationParams, ShortChannelItem> {
        // A null filters argument leaves the genre, language and country parameters null, so the
        // request is not filtered by them.
        val channelsFilter = filters?.toChannelsFilter()
        val response = ApiSet.channels.getShortChannelsList(
            offset = paginationParams.offset,
            limit = paginationParams.limit,
            filterIdIn = ids.takeIf { it.isNotEmpty() }?.joinToString(","),
            catchupAvailable = isAvailable,
            genreIds = channelsFilter?.get(EpgFiltersGroups.GENRES.groupId),
            languages = channelsFilter?.get(EpgFiltersGroups.LANGUAGES.groupId),
            countryIdIn = channelsFilter?.get(EpgFiltersGroups.COUNTRIES.groupId),
        )
        // The lambda builds the next page's params by copying these with the new offset.
        return ApiUtils.mapResponseToChunk(response, paginationParams, { copy(offset = it) }) {
            ShortChannelItem.fromDto(it)
        }
            .also {
                // Only a first page that has items is cached. It is keyed by the filters' string
                // form and the current profile id.
                if (saveToCache && paginationParams.offset == 0 && it.items.isNotEmpty()) {
                    DbCache.put(ParcelableList(it.items), getId(filters), UserInfo.profileFlow.value?.id.orEmpty())
                }
            }
    }

    /**
     * The key depends only on the filters' toString, so two filter objects with equal strings
     * share one cache entry.
     */
    private fun getId(filters: CollectionFiltersItem?) = "ShortChannelsList" + (filters?.toString() ?: "")

    suspend fun getFilterOptions(
        id: String,
        type: String?,
        lastModified: Long?,
        eTag: String?
    ): DataWithTag<FilterOptionList> {
        val list = mutableListOf<ItemWithNameDto>()
        var offset = 0
        var etagResult: String? = null
        do {
            // Only the first request sends the caller's eTag and lastModified, and only its eTag
            // is kept, so the returned tag is the one from the first page.
            val response = if (offset == 0) {
                ApiSet.channels.filterOptions(
                    filterType = id,
                    resourceTypeIn = type,
                    offset = offset,
                    limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                    eTag = eTag,
                    lastModifiedDate = lastModified?.let { getRfc1123(it) }
                ).getListWithTag().also { etagResult = it.eTag }.list
            } else {
                ApiSet.channels.filterOptions(
                    filterType = id,
                    resourceTypeIn = type,
                    offset = offset,
                    limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL,
                    eTag = null,
                    lastModifiedDate = null
                ).getListWithTag().list
            }
            list.addAll(response.data)
            // The server's nextOffset drives the next request, and the loop continues while
            // hasMore is true.
            offset = response.meta.pagination.nextOffset
        } while (response.meta.pagination.hasMore)
        // Options whose name is null are dropped from the result.
        return DataWithTag(
            FilterOptionList(list.mapNotNull { it.name?.let { name -> FilterOption(name, it.id) } }),
            etagResult
        )
    }
}
