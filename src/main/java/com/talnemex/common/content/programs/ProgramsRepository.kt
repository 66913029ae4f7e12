/*
 * Serves program info through a per-id cache kept for the whole process, so repeated requests for
 * one program reuse its last load rather than always calling the API.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.api.ApiSet
import com.talnemex.common.content.events.items.ProgramInfoItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache

import java.util.concurrent.ConcurrentHashMap

object ProgramsRepository {
    // the key of the map is program.id
    private val cachesMap = ConcurrentHashMap<String, LastLoadedDataCache<ProgramInfoItem>>()

    suspend fun getProgram(id: String): ProgramInfoItem {
        // getOrPut on a ConcurrentHashMap may build a cache twice under a race, but only one is
        // stored and used.
        return cachesMap.getOrPut(id) {
            LastLoadedDataCache(60000L) {
                // Throws NullPointerException when the response carries no data.
                ProgramInfoItem.fromDto(ApiSet.programs.getProgram(id).data!!)
            }
        }
            .getOrReload()
    }
}
