/*
 * Builds a per-day program guide for a channel. The channel-id overload first fetches channel
 * details, and the first two overloads resolve a DaysRange through getDays. All of them end in the
 * DaysRange overload, which loads events once for the whole span and then sorts them into each
 * day. getDays takes today from the ntp clock and falls back to config values when counts are not
 * given.
 */
package com.talnemex.common.content.events.usecases

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.events.items.ProgramEventItem
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import toothpick.InjectConstructor

@InjectConstructor
class GetEventsByDays {

    suspend operator fun invoke(
        channelId: String,
        daysBackward: Int? = null,
        daysForward: Int? = null
    ): List<EventsByDay> {
        val channel = RepoSet.channels.get(channelId)
        val days = getDays(daysBackward, daysForward)
        return invoke(channel, days)
    }

    suspend operator fun invoke(
        channel: ChannelDetailsItem,
        daysBackward: Int? = null,
        daysForward: Int? = null
    ): List<EventsByDay> {
        val days = getDays(daysBackward, daysForward)
        return invoke(channel, days)
    }

    suspend operator fun invoke(
        channel: ChannelDetailsItem,
        daysRange: DaysRange
    ): List<EventsByDay> {
        // A single load covers everything from the first day's startAt to the last day's endAt, so
        // the per-day work below only filters this list.
        val events = RepoSet.events.getOrLoadEventsByInterval(
            channelId = channel.id,
            from = daysRange.start.startAt,
            to = daysRange.endInclusive.endAt
        )
        // Captured once so every built item is judged against the same instant.
        val currentTime = Date(UseCaseSet.ntp.currentTimeMillis)
        // Strict before/after keeps events that overlap the day. An event from 23:30 to 00:30 is
        // listed under both days, while one ending exactly at a day's startAt is left out.
        return daysRange.map { day ->
            val eventsItemsInfo = events
                .filter { it.startAt.before(day.endAt) && it.endAt.after(day.startAt) }
                .map {
                    ProgramEventItem.fromRaw(
                        raw = it,
                        catchupPeriod = channel.info.catchupPeriod,
                        channelName = channel.info.name,
                        channelLogo = channel.info.logo,
                        now = currentTime
                    )
                }
            EventsByDay(day, eventsItemsInfo)
        }
    }

    fun getDays(
        daysBackward: Int? = null,
        daysForward: Int? = null,
        programPeriod: PeriodItem? = null
    ): DaysRange {
        // An explicit daysBackward wins. Otherwise the config value is raised to the period's day
        // count, but only if that count lies in 0..21. With a config value of 7, a 14-day period
        // gives 14, and a 30-day period gives 7.
        val daysBackwardsCount = if (daysBackward != null) daysBackward else {
            val programDaysBackwardCountFromConfig =
                RepoSet.config.baseConfig.epgPageDaysBackward
            val daysBackwardFromInfo = programPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt()
            if (daysBackwardFromInfo != null && validChannelGuideDaysBackwardInterval.contains(
                    daysBackwardFromInfo
                )
            ) {
                max(programDaysBackwardCountFromConfig, daysBackwardFromInfo)
            } else {
                programDaysBackwardCountFromConfig
            }
        }
        val daysForwardCount = daysForward ?: RepoSet.config.baseConfig.epgPageDaysForward

        val today = Day.fromTime(Date(UseCaseSet.ntp.currentTimeMillis))
        // Offsets are counted from today. A backward count of 2 and a forward count of 3 give a
        // range from today-2 through today+3, with the end included.
        return (today.copyWithDaysOffset(-daysBackwardsCount))..(today.copyWithDaysOffset(
            daysForwardCount
        ))
    }

    companion object {
        /**
         * Both bounds are inclusive, so 21 counts as valid and 22 does not.
         */
        private val validChannelGuideDaysBackwardInterval = 0..21
    }
}
