/*
 * Builds an event calendar for one competition. It loads the competition and its channels, then
 * fetches each channel's events concurrently over a time window clipped to the competition dates
 * around the current network time. Only events tagged with this competition are kept.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.items.ProgramEventItem
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

@InjectConstructor
class GetCompetitionEventsCalendarForCompetition(
    private val competitionRepository: CompetitionRepository
) {
    private val calendarDaysLimitBackward = 1
    private val calendarDaysLimitForward = 2

    /**
     * Returns null instead of an empty calendar when no events match.
     */
    suspend operator fun invoke(competitionId: String): CompetitionEventsCalendarItem? {
        val competition = competitionRepository.getCompetition(competitionId).info
        val channels = RepoSet.channels.getShortChannelsList(
            paginationParams = PaginationParams(),
            ids = competition.channelsIds
        ).items
        val competitionInfo = CompetitionCalendarInfo.fromCompetition(competition, channels)
        val events = loadMatchesCalendarEvents(competition, channels).takeIf { it.isNotEmpty() }
        return events?.let { CompetitionEventsCalendarItem.fromEvents(competitionInfo, it) }
    }

    private suspend fun loadMatchesCalendarEvents(
        competition: CompetitionInfo,
        channels: List<ShortChannelItem>
    ): List<ProgramEventItem> {
        val currentDate = Date(UseCaseSet.ntp.currentTimeMillis)
        // Window start, for example with the competition running from day 0 to day 10: if now is
        // day 5 it opens at day 4; if the competition ended (now day 20) it opens at day 9; it
        // never precedes day 0.
        val startAt = maxOf(
            Date(min(competition.endAt.time, currentDate.time) - TimeUnit.DAYS.toMillis(
                calendarDaysLimitBackward.toLong()
            )),
            competition.startAt
        )
        // By the same logic the window closes at day 7 when now is day 5, and it never passes the
        // competition end.
        val endAt = minOf(
            Date(max(competition.startAt.time, currentDate.time) + TimeUnit.DAYS.toMillis(
                calendarDaysLimitForward.toLong()
            )),
            competition.endAt
        )
        // Waits for every channel's load; if one load fails, the others are cancelled and the
        // error propagates.
        val results = coroutineScope {
            channels
                .map { channel ->
                    async {
                        RepoSet.events.getOrLoadEventsByInterval(channel.id, startAt, endAt)
                            .map { event -> ProgramEventItem.fromRaw(event, channel, currentDate) }
                    }
                }
                .awaitAll()
        }
        // Removes events that appear more than once and orders them by start time before
        // filtering.
        return results
            .asSequence()
            .flatten()
            .distinct()
            .sortedBy { it.startAt }
            .filter { it.competitionId == competition.id }
            .toList()
    }
}
