/*
 * Caches programme-guide events per channel in a Room database and tells listeners when channels
 * change. Writers store events per channel and interval through the interval DAO, either notifying
 * per channel or batching channel ids into one notification through saveEventsGroupDone. Readers
 * query the DAO directly or collect flows that query again whenever a change is emitted. Freshness
 * checks compare a stored request time against a resource-defined period and drop stale intervals.
 */
package com.talnemex.common.content.events.db

import androidx.room.Room
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.events.db.room.EventsDb
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.tv.guide.core.EventsCacheInterface
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import java.util.Date

class EventsDbCache : EventsCacheInterface<RawEventItem> {
    /**
     * On a schema version change without a migration, Room drops and recreates the tables, so
     * cached events are lost rather than failing.
     */
    val db: EventsDb = Room.databaseBuilder(TvApplication.getInstance(), EventsDb::class.java, "events_db")
        .fallbackToDestructiveMigration()
        .build()

    override val getEventEndTime: (RawEventItem) -> Date
        get() = RawEventItem::endAt
    override val getEventStartTime: (RawEventItem) -> Date
        get() = RawEventItem::startAt

    /**
     * The resource holds seconds, converted to milliseconds; for example, 600 becomes 600000.
     */
    private val actualTimePeriod: Long = ApplicationBase.getInstance().resources.getInteger(R.integer.epg_refresh_time) * 1000L

    /**
     * There is no replay, so a late collector misses earlier changes. Up to 100 undelivered lists
     * are buffered before emitters suspend.
     */
    private val _channelEventsChanged = MutableSharedFlow<List<String>>(0, 100, BufferOverflow.SUSPEND)

    override suspend fun saveEventsGroupDone(channelsIds: List<String>) {
        if (channelsIds.isNotEmpty())
            _channelEventsChanged.emit(channelsIds)
    }

    override suspend fun saveEvents(
        channelId: String,
        interval: Interval,
        events: List<RawEventItem>,
        notifyByFlow: Boolean
    ) {
        db.IntervalDao().saveEvents(channelId, interval, events)
        // With false, callers can save many channels and then announce them together through
        // saveEventsGroupDone.
        if (notifyByFlow) {
            _channelEventsChanged.emit(listOf(channelId))
        }
    }

    override suspend fun getChannelEventsAroundTime(channelId: String, time: Date): IntervalWithEvents<RawEventItem>? {
        return db.IntervalDao().getChannelEventsAroundTime(channelId, time)?.toIntervalWithEvents()
    }

    override suspend fun getLoadedIntervals(channelId: String): List<Interval> {
        return db.IntervalDao().getLoadedIntervals(channelId).map { it.toInterval() }
    }

    override fun loadedIntervalsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, IntervalWithEvents<RawEventItem>?>> {
        return _channelEventsChanged
            .onStart {
                // Gives each new collector an initial snapshot, since the shared flow replays
                // nothing.
                emit(channelsIds)
            }
            // Any change reloads all requested channels, not only the changed ones
            .map {
                channelsIds.associateWith { channelId ->
                    getChannelEventsAroundTime(channelId, time)
                }
            }
    }

    override fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, List<RawEventItem>?>> {
        return loadedIntervalsAroundTimeFlow(channelsIds, time)
            .map { intervalsByChannel ->
                intervalsByChannel.mapValues { it.value?.events }
            }
    }

    override suspend fun isDataActual (channelId: String, interval: Interval): Boolean {
        val loadDate = db.IntervalDao().requestDate(channelId, interval.midTime())
        val actual = loadDate?.let {
            Date().time - it.time < actualTimePeriod
        }
        // A stale interval is deleted and false is returned. For example, loaded 700000 ms ago
        // with a period of 600000, it is stale. A missing request date returns false without
        // deleting anything.
        if (actual != null && !actual) db.IntervalDao().deleteInterval(channelId, interval.midTime())
        return actual ?: false
    }
}
