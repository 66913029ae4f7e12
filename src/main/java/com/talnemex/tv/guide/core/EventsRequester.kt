/*
 * Abstracts the event source for ObserveTvGuideState: it streams raw events around a time for each
 * channel, loads more on request, reports the time edges that decide when to load, and finds the
 * event to select in either raw or converted lists.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.tv.guide.core.data.TvGuideState

import java.util.Date

import kotlinx.coroutines.flow.Flow

interface EventsRequester<TRawEvent, TEvent, TChannel : WithId> {
    fun eventsAroundTimeFlow(
        channelIds: List<String>,
        time: Date
    ): Flow<Map<String, List<TRawEvent>?>>

    suspend fun fetchEvents(channelIds: List<String>, selectedTime: Date)
    fun minimaxTimeEdges(state: TvGuideState<TChannel, TEvent>): MinimaxDates
    suspend fun getChannelEventsAroundTime(
        channelId: String, time: Date
    ): IntervalWithEvents<TRawEvent>?

    fun findNearestEventPosition(
        events: List<TEvent>,
        selectedTime: Date
    ): Int?

    fun findNearestRawEventPosition(
        events: List<TRawEvent>,
        selectedTime: Date
    ): Int?

}
