/*
 * Supplies card collections by id from the database cache, refreshing them from the cards API. The
 * cache hands the stored Last-Modified time and ETag back into the fetch lambda, which sends them
 * with the request and returns mapped data with the new tag.
 */
package com.talnemex.common.content.cardCollection

import com.talnemex.common.api.ApiSet
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getDataWithTag
import com.talnemex.common.cache.getRfc1123
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class CardCollectionsRepository {

    /**
     * Only checks the local cache for this id and never touches the network.
     */
    suspend fun isCached(id: String) = DbCache.has(CardCollection::class.java, id)

    fun getFlow(id: String): Flow<CardCollection> {
        return DbCache.getFlow(
            CardCollection::class.java,
            id,
            TimeUnit.HOURS.toMillis(3),
            -1L,
        ) { param: String, lastModified: Long?, eTag: String? ->
            val response = ApiSet.cards.getCollection(param, eTag, lastModified?.let { getRfc1123(it) })
            // Unwraps the response body together with the ETag it came with, so the cache can
            // store that tag for the next conditional request.
            val data = response.getDataWithTag()

            // Maps the DTO into the domain model before caching, so collectors only ever see
            // CardCollection.
            DataWithTag(CardCollection.fromDto(data.data), data.eTag)
        }
    }
}
