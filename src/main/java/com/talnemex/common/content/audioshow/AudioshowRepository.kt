/*
 * Loads audioshow details through a shared map of caches keyed by audioshow and part ids, then
 * builds an item with one part selected. On a miss, a new cache picks its endpoint by content type
 * and is stored under the audioshow id and every part id, so any of those ids reuses it.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.api.ApiSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import java.util.concurrent.ConcurrentHashMap

object AudioshowRepository {
    private val detailsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<AudioshowDetailsDto>>()

    suspend fun getAudioshowDetails(contentIdentity: ContentIdentity): AudioshowDetailsItem {
        val lastLoadedDataCache = detailsCacheMap[contentIdentity.id]
            ?: LastLoadedDataCache(60_000L) {
                when (contentIdentity.type) {
                    ContentType.AUDIOSHOWS -> ApiSet.audioshow.audioshowDetails(contentIdentity.id).data

                    ContentType.AUDIOSHOW_PARTS -> ApiSet.audioshow.audioshowPartDetails(contentIdentity.id).data.audioshow

                    else -> error("invalid content type")
                }
            }.also { loadedCache ->
                // The same cache serves the audioshow and each of its parts
                val data = loadedCache.getOrReload()
                // The key is the loaded audioshow id, not the requested one, since a part request
                // loads its parent audioshow.
                detailsCacheMap[data.id] = loadedCache
                data.parts.forEach { part ->
                    detailsCacheMap[part.id] = loadedCache
                }
            }

        val audioshowDetailsDto = lastLoadedDataCache.getOrReload()

        return when(contentIdentity.type) {
            ContentType.AUDIOSHOWS -> {
                // A failing next-part request is swallowed, so selectedId is null when the call
                // fails or returns no parts.
                val nextParts = runCatching { ApiSet.audioshow.getNextPart(contentIdentity.id).data }.getOrNull()
                val selectedId = nextParts?.firstOrNull()?.id
                AudioshowDetailsItem.fromDto(audioshowDetailsDto, selectedId)
            }
            else -> {
                // For a part, the requested part id itself is the selection.
                AudioshowDetailsItem.fromDto(audioshowDetailsDto, contentIdentity.id)
            }
        }
    }

    suspend fun audioshowPartStorageTime(partId: String): Int? {
        return ApiSet.audioshow.audioshowPartStorageTime(partId).data.storageTime
    }

    /**
     * True for any audioshow or part id stored during an earlier details load.
     */
    fun hasInCache(id: String): Boolean = detailsCacheMap[id] != null
}
