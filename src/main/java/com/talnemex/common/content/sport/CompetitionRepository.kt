/*
 * Loads competitions and match details from the API and caches each result per id, while match
 * lists are fetched page by page with no cache. getOrPut only creates a LastLoadedDataCache, and
 * its loader runs inside that cache when getOrReload is called. Match details also pull channel
 * and catchup blackout data from other repositories.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.sport.dtos.MatchDto
import com.talnemex.common.content.sport.items.MatchDetailsItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

@InjectConstructor
class CompetitionRepository {
    /**
     * Keyed by competition id; the concurrent map lets several coroutines look up entries at the
     * same time.
     */
    private val competitionCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<CompetitionItem>>()
    private val matchesCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<MatchDetailsItem>>()

    // Cached entries are kept for one hour before being reloaded
    suspend fun getCompetition(
        competitionId: String
    ): CompetitionItem = competitionCacheMap.getOrPut(competitionId) {
        // The lifetime is given in milliseconds, here 3,600,000.
        LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
            CompetitionItem.fromDto(ApiSet.competition.getCompetition(competitionId).data)
        }
    }.getOrReload()

    suspend fun getMatchDetails(
        matchId: String
    ): MatchDetailsItem = matchesCacheMap.getOrPut(matchId) {
        LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
            val matchDto = ApiSet.competition.getMatchDetails(matchId).data
            // If there is no event or channel id, the item is built from the match alone, with no
            // channel or blackout data.
            matchDto.event?.channelId?.let { channelId ->
                // Channel and its blackouts are loaded in parallel
                val (channelInfo, blackoutInfo) = coroutineScope {
                    val channelDeferred = async { RepoSet.channels.get(channelId) }
                    val blackoutInfoDeferred =
                        async { RepoSet.blackouts.getCatchupBlackoutIntervals(channelId) }
                    val channelInfo = channelDeferred.await()
                    val blackoutInfo = blackoutInfoDeferred.await()

                    channelInfo to blackoutInfo
                }

                MatchDetailsItem.fromDto(
                    matchDto,
                    Date(UseCaseSet.ntp.currentTimeMillis),
                    blackoutInfo,
                    channelInfo
                )
            } ?: MatchDetailsItem.fromDto(
                matchDto,
                Date(UseCaseSet.ntp.currentTimeMillis)
            )
        }
    }.getOrReload()

    /**
     * Each call requests a page straight from the API, using the offset and limit from params.
     */
    suspend fun getMatches(
        competitionId: String?,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, MatchDto> = ApiUtils.mapResponseToChunk(
        ApiSet.competition.getMatches(
            competitionId,
            params.offset,
            params.limit,
            null
        ),
        params,
        { copy(it) }
    )

    /**
     * Returns true once a cache object exists for the id, whether or not its data has loaded or is
     * still fresh.
     */
    fun hasMatchInCache(matchId: String): Boolean {
        return matchesCacheMap[matchId] != null
    }
}
