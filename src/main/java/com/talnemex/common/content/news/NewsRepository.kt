/*
 * Holds one lazily built LastLoadedDataCache per news id, each loading from ApiSet.news and
 * mapping the DTO to NewsDetailsItem.
 */
package com.talnemex.common.content.news

import com.talnemex.common.api.ApiSet
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import java.util.concurrent.ConcurrentHashMap
import toothpick.InjectConstructor

@InjectConstructor
class NewsRepository {

    private val newsDetailsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<NewsDetailsItem>>()

    suspend fun getNewsDetails(id: String): NewsDetailsItem =
        newsDetailsCacheMap.getOrPut(id) {
            LastLoadedDataCache(resetByTimeoutMs = 60 * 1000) {
                NewsDetailsItem.fromDto(ApiSet.news.getNews(id).data)
            }
        }.getOrReload()

    /**
     * True once getNewsDetails was called for the id, because getOrPut stores the entry before
     * loading, even if that load failed.
     */
    fun hasInCache(newsId: String) = newsDetailsCacheMap[newsId] != null
}
