/*
 * Loads one page of matches for the given id and turns each match DTO into a MatchInfoItem. It
 * first collects the distinct channel ids from the matches' events. It then fetches those channels
 * and, concurrently, each channel's catchup blackout intervals. Each item is built with the
 * per-channel blackout map and one shared current time.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.sport.items.MatchInfoItem
import com.talnemex.incremental.list.ItemsChunk
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor
import java.util.Date

/**
 * Interactor for getting match items
 */
@InjectConstructor
class GetMatches(private val competitionRepository: CompetitionRepository) {

    suspend operator fun invoke(
        id: String?,
        params: PaginationParams
    ): ItemsChunk<PaginationParams, MatchInfoItem> {
        val matches = competitionRepository.getMatches(id, params)

        // Matches with no event or no channel add no id, and distinct stops the same channel's
        // blackouts being fetched more than once.
        val channelIds = matches.items
            .mapNotNull { it.event?.channel?.id }
            .distinct()

        // The map is keyed by channel id; if the same id came back twice, associateBy keeps the
        // last pair.
        val channelBlackouts = loadChannelsWithBlackout(channelIds).associateBy(
            keySelector = { it.first.id },
            valueTransform = { it.second }
        )
        // The time is read once from the NTP clock, so every item in the chunk is compared against
        // the same instant.
        val currentTime = Date(UseCaseSet.ntp.currentTimeMillis)

        return matches.mapItems {
            MatchInfoItem.fromDto(it, channelBlackouts, currentTime)
        }
    }

    private suspend fun loadChannelsWithBlackout(
        channelIds: List<String>
    ): List<Pair<ShortChannelItem, List<Interval>>> =
        if (channelIds.isEmpty()) {
            // With no channel ids, no channel or blackout requests are made.
            emptyList()
        } else {
            // The lambda receives a list of ids and asks for a page starting at offset 0 sized to
            // exactly that many ids.
            val channels = ApiUtils.loadAllItemsByIds(channelIds) { ids ->
                RepoSet.channels.getShortChannelsList(
                    paginationParams = PaginationParams(0, ids.size),
                    ids = ids
                ).items
            }
            // All blackout requests run at once inside this scope, and awaitAll fails if any
            // request fails.
            coroutineScope {
                channels.map { channel ->
                    async { channel to RepoSet.blackouts.getCatchupBlackoutIntervals(channel.id) }
                }.awaitAll()
            }
        }
}
