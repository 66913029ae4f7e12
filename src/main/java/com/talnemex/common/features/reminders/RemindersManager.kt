/*
 * Tracks which program events have calendar reminders and lets the user add or delete them. Each
 * event's reminder id is cached in an LRU cache keyed by event id. Observers recompute their id
 * set when first collected and whenever add or delete signals the shared update flow. Lookups read
 * the cache first and query the calendar only for ids not found there, and a sentinel id marks
 * events known to have no reminder. Add and delete first request both calendar permissions through
 * the last started activity and return false when they are denied.
 */
package com.talnemex.common.features.reminders

import android.Manifest
import android.util.LruCache
import androidx.appcompat.app.AppCompatActivity
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventNotificationEpgPressed
import com.talnemex.calendar.utils.CalendarEventsHelper
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import rx.Single
import rx.schedulers.Schedulers

object RemindersManager : RemindersManagerInterface {
    private val appContext = ApplicationBase.getInstance().applicationContext
    /**
     * Holds one pending signal and drops extra emits while it is full, which is enough because any
     * signal triggers a full recompute.
     */
    private val updateSubject = MutableSharedFlow<Unit>(onBufferOverflow = BufferOverflow.DROP_LATEST, extraBufferCapacity = 1)
    /**
     * Cached for events that were checked and found without a reminder, so a cache miss (null)
     * stays distinct from a known absence.
     */
    private const val noReminderId = -1L
    private val cache: LruCache<String, Long> by lazy { LruCache(512) }

    override fun observeEventsIdsWithReminders(
        events: List<WithId>
    ): Flow<Set<String>> = updateSubject.onStart { emit(Unit) }.mapLatest {
        getEventsIdsWithReminders(events)
    }.distinctUntilChanged()

    fun getEventsIdsWithReminders(
        events: List<WithId>
    ): Set<String> {
        // Without both permissions nothing is queried and the cache is left untouched.
        if (!isPermissionsGranted()) {
            return emptySet()
        }
        val idsWithReminderId = events.associate { it.id to cache.get(it.id) }
        val idsWithReminders: Map<String, Long?> = idsWithReminderId.filterValues { it != null }
        // Picks events with no cache entry. For example, events a, b and c with a cached as 5 and
        // b as the sentinel give idsWithReminders {a: 5, b: -1}, so only c is queried.
        val idsNotFoundInCache = events.filter { !idsWithReminders.containsKey(it.id) }
        val newIdsWithNewReminderIds = getRemindersByEventsIdsForced(idsNotFoundInCache)
        newIdsWithNewReminderIds.forEach { (eventId, reminderId) ->
            cache.put(eventId, reminderId ?: noReminderId)
        }
        // Fresh results override cached ones for the same key, and the filter then drops the
        // sentinel. The example yields a, plus c if a reminder was found for c.
        val result = idsWithReminders + newIdsWithNewReminderIds
        return result.filterValues { it != null && it != noReminderId }.keys
    }

    override suspend fun addReminder(
        item: ProgramEventInfoItem
    ): Boolean {
        Analytics.sendEvent(eventNotificationEpgPressed(item.channelId))
        val result = requestPermissions { granted ->
            if (!granted) {
                return@requestPermissions false
            }
            // An exception from creating the reminder, or no started activity, leaves reminderId
            // null, which is cached as the sentinel and reported as false.
            val reminderId = runCatching {
                LastStartedActivityLink.getActivity()?.let { currentActivity ->
                    CalendarEventsHelper.createReminder(currentActivity, createEventInfoItem(item))
                }
            }.getOrNull()
            cache.put(item.id, reminderId ?: noReminderId)
            updateSubject.tryEmit(Unit)
            reminderId!=null && reminderId != noReminderId
        }
        return result
    }

    override suspend fun deleteReminder(
        item: ProgramEventInfoItem
    ) = requestPermissions { granted ->
        if (!granted) {
            return@requestPermissions false
        }
        // Holds the Boolean outcome. The cache is set to the sentinel and observers are signalled
        // only when the deletion returned true, and await suspends until the Single completes.
        val reminderId = getReminderIdAsync(item)
            .map { reminderId ->
                reminderId != null && reminderId != noReminderId && CalendarEventsHelper.deleteReminder(appContext, reminderId)
            }.doOnSuccess { deleted ->
                if (deleted == true) {
                    cache.put(item.id, noReminderId)
                    updateSubject.tryEmit(Unit)
                }
            }.await()
        return@requestPermissions reminderId
    }

    /**
     * A cached value, including the sentinel, is used as is. Otherwise the calendar is searched on
     * the computation scheduler and the result cached, or null is returned when permissions are
     * missing.
     */
    private fun getReminderIdAsync(item: ProgramEventInfoItem): Single<Long?> = (getCachedEventReminderId(item.id)
        ?.let { Single.just(it) }
        ?: if (isPermissionsGranted()) {
            Single.fromCallable {
                return@fromCallable createEventInfoItem(item)?.let { eventInfoItem ->
                    val reminderId = CalendarEventsHelper.findReminderId(appContext, eventInfoItem)
                    cache.put(item.id, reminderId ?: noReminderId)
                    reminderId
                }
            }.subscribeOn(Schedulers.computation())
        } else {
            Single.just(null)
        })

    private fun getCachedEventReminderId(eventId: String) = cache.get(eventId)

    // Queries the calendar directly; events without a found reminder are mapped to noReminderId
    private fun getRemindersByEventsIdsForced(events: List<WithId>): Map<String, Long?> {
        if (!isPermissionsGranted() || events.isEmpty()) {
            return emptyMap()
        }
        // Only ProgramEventInfoItem instances become calendar queries. Other WithId events end up
        // in missingEvents and get the sentinel.
        val programEvents = events.filterIsInstance<ProgramEventInfoItem>()
        val eventsInfoItems = programEvents.map(::createEventInfoItem)
        val foundRemindersIds = CalendarEventsHelper.findRemindersIds(appContext, eventsInfoItems)
        val missingEvents = events.filter { event ->
            val presentInResult = foundRemindersIds.containsKey(event.id)
            !presentInResult
        }
        return foundRemindersIds + missingEvents.associate { event ->
            event.id to noReminderId
        }
    }

    private suspend fun <T> requestPermissions(block: suspend (Boolean) -> T): T {
        // Resolves to false when there is no started activity or it is not an AppCompatActivity,
        // and block runs with that flag in every case.
        val granted = LastStartedActivityLink.getActivity()
            ?.let { it as? AppCompatActivity }
            ?.let { activity ->
                PermissionManager.requestPermissions(
                    activity,
                    REQUEST_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR,
                ) is PermissionResult.PermissionGranted
            } ?: false

        return block(granted)
    }

    private fun createEventInfoItem(item: ProgramEventInfoItem): CalendarEventsHelper.EventInfo =
        CalendarEventsHelper.EventInfo(
            eventId = item.id,
            title = item.name,
            startDate = item.startAt,
            endDate = item.endAt,
            description = "",
            location = item.channelName,
            channelId = item.channelId,
        )

    /**
     * Checks current grants without prompting, unlike requestPermissions.
     */
    private fun isPermissionsGranted(): Boolean = PermissionUtil.hasPermission(appContext, Manifest.permission.WRITE_CALENDAR)
            && PermissionUtil.hasPermission(appContext, Manifest.permission.READ_CALENDAR)

    private const val REQUEST_CALENDAR = 0
}
