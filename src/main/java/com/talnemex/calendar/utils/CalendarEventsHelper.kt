/*
 * Adds events to the device calendar and later finds or removes them by their calendar event id.
 * createReminder first tries to insert the event straight through the calendar content provider,
 * into a calendar chosen by getCalendarId and with a 15-minute alert. When that is not possible,
 * it opens the system calendar editor with the same fields filled in. Both paths build the
 * description the same way, putting a web link to the channel first when the lazily cached
 * deeplink settings are complete and the event has a channel id. findReminderId and
 * findRemindersIds match stored instances by exact title, begin and end, and deleteReminder
 * removes an event row by the id they return.
 */
package com.talnemex.calendar.utils

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.util.Date
import java.util.TimeZone

/**
 * Helper object to handle reminders for events
 * 1. If app has permissions to read and write to calendar dataStore - write to internal provider
 * 2. else - run application for edit new activity
 */
object CalendarEventsHelper {

    /**
     * Deeplink settings that getDeeplinkInfo reads once from resources and reuses on later calls;
     * null until the first event is written.
     */
    private var deeplink: DeeplinkInfo? = null

    /**
     * Returns the cached settings, or builds them from the given context's string resources and
     * stores them, so the first context to arrive decides the values for every later call. The two
     * literal formats take their arguments in this order: (web scheme, web host, channel id) and
     * (app scheme, channel id).
     */
    private fun getDeeplinkInfo(context: Context): DeeplinkInfo {
        return deeplink ?: DeeplinkInfo(
            context.getString(R.string.deeplink_scheme),
            context.getString(R.string.deeplink_web_host),
            context.getString(R.string.deeplink_web_scheme),
            "%s://%s/channels/%s",
            "%s://channels/%s"
        ).also { deeplink = it }
    }

    /**
     * Minimal event shape used for matching; each default Date() is the moment of construction.
     * EventInfo overrides the open properties and passes nothing to this constructor, so the
     * private base location of an EventInfo keeps its default.
     */
    open class BaseEventInfo(
        open val eventId: String = "",
        open val title: String = "",
        open val startDate: Date = Date(),
        open val endDate: Date = Date(),
        private val location: String = ""
    )

    class EventInfo(
        override val eventId: String = "",
        override val title: String = "",
        override val startDate: Date = Date(),
        override val endDate: Date = Date(),
        val location: String = "",
        val description: String = "",
        val channelId: String = "",
        private var reminderId: Long? = null
    ) : BaseEventInfo() {

        /**
         * Two events are equal only when all eight constructor values match, including the private
         * reminderId, so copies that differ only in that id are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventInfo) return false

            if (eventId != other.eventId) return false
            if (title != other.title) return false
            if (startDate != other.startDate) return false
            if (endDate != other.endDate) return false
            if (location != other.location) return false
            if (description != other.description) return false
            if (channelId != other.channelId) return false
            if (reminderId != other.reminderId) return false

            return true
        }

        /**
         * Hashes the same eight fields as equals with the usual 31 multiplier, so equal objects
         * get equal hash codes; a null reminderId contributes 0.
         */
        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + startDate.hashCode()
            result = 31 * result + endDate.hashCode()
            result = 31 * result + location.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + channelId.hashCode()
            result = 31 * result + (reminderId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "EventInfo(eventId=$eventId, title=$title, startDate=$startDate, endDate=$endDate, location=$location, description=$description, channelId=$channelId, reminderId=$reminderId)"
        }
    }

    /**
     * create reminder for event. Could be written to internal provider or added through intent
     */
    fun createReminder(activity: Activity, event: EventInfo): Long? {
        // The two check results are OR-ed together. Granted is 0 and denied is -1, so the combined
        // value equals PERMISSION_GRANTED only when both write and read are granted.
        val isWritePermissionGranted = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_CALENDAR
        ) or ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_CALENDAR
        )

        // The provider write is tried only when both permissions are granted on Marshmallow or
        // later. Any exception the write throws is captured here and logged below, so it does not
        // propagate.
        val result = runCatching {
            when {
                isWritePermissionGranted == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> writeEventViaResolver(
                    event,
                    activity
                )
                else -> null
            }
        }
        result.onFailure { exception ->
            Log.e("CalendarEventsHelper", "writeEventViaResolver error: $exception")
        }

        // Falls back to the editor intent when permission is missing, when the write threw, or
        // when the insert gave no parseable id. The fallback returns -2 whether or not an editor
        // was found, so callers get either the new event id or -2.
        return result.getOrNull() ?: run {
            writeEventViaIntent(event, activity)
            -2L
        }
    }

    private fun writeEventViaResolver(info: EventInfo, context: Context): Long? {
        val contentResolver = context.contentResolver
        val values = ContentValues()
        // The event goes to the first visible primary calendar, or to calendar id 1 when none is
        // found.
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(context))
        values.put(CalendarContract.Events.TITLE, info.title)
        values.put(CalendarContract.Events.DTSTART, info.startDate.time)
        values.put(CalendarContract.Events.DTEND, info.endDate.time)
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        values.put(CalendarContract.Events.EVENT_LOCATION, info.location)
        values.put(CalendarContract.Events.STATUS, 1)

        val deeplinkInfo = getDeeplinkInfo(context)
        var eventDescription = ""
        val channelId = info.channelId
        if (deeplinkInfo.isNotEmpty && channelId.isNotEmpty()) {
            val deeplinkWebUrl = String.format(
                deeplinkInfo.deeplinkUriFormat,
                deeplinkInfo.deeplinkWebScheme,
                deeplinkInfo.deeplinkWebHost,
                channelId
            )
            // The package and the app URI are stored only together with a channel link, and they
            // pair this app's package with that channel as the event's custom app fields.
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
            val deeplinkUri = String.format(
                deeplinkInfo.deeplinkCustomAppFormat,
                deeplinkInfo.deeplinkScheme,
                channelId
            )
            values.put(CalendarContract.Events.CUSTOM_APP_URI, deeplinkUri)
            val watchItemFormat: String = context.resources.getString(R.string.watch_item)
            // The link line comes first, then a blank line, then the caller's description; without
            // a channel link the description is stored unchanged.
            eventDescription += String.format(watchItemFormat, deeplinkWebUrl)
                .plus("\n\n")
        }
        eventDescription += info.description
        values.put(CalendarContract.Events.DESCRIPTION, eventDescription)

        // The provider returns the new row's URI, and its last segment is the event id. A missing
        // URI or a non-numeric segment yields null, which sends createReminder to the intent path.
        // The reminder is added only after a valid id.
        val uri: Uri? = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)

        return uri?.lastPathSegment?.toLongOrNull()?.also {
            addDefaultReminder(contentResolver, it)
        }
    }

    private fun getCalendarId(context: Context): Long {
        val calendarId: Long = 1
        val projection = arrayOf(CalendarContract.Calendars._ID)

        // Only visible calendars marked primary are considered, and the first returned row wins
        // when several match.
        val calendarCursor = context.contentResolver
            .query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                CalendarContract.Calendars.VISIBLE + " = 1 AND " +
                        CalendarContract.Calendars.IS_PRIMARY + " = 1 ",
                null, null
            )
        calendarCursor?.use {
            if (it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        // Reached when the query returns no cursor or no rows.
        return calendarId
    }

    private fun addDefaultReminder(resolver: ContentResolver, eventId: Long) {
        val reminders = ContentValues()
        // The alert fires 15 minutes before start. The insert result is ignored, so a failed
        // reminder still leaves the event in place and still returns its id.
        reminders.put(CalendarContract.Reminders.MINUTES, 15)
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventId)
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)

        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders)
    }

    /**
     * Opens the calendar editor prefilled with the event. Nothing is saved unless the user
     * confirms there, and no id comes back.
     */
    private fun writeEventViaIntent(info: EventInfo, activity: Activity) {
        val intent = Intent()
        intent.putExtra(CalendarContract.Events.TITLE, info.title)
        intent.putExtra("beginTime", info.startDate.time)
        intent.putExtra("endTime", info.endDate.time)
        var eventDescription = ""
        val deeplinkInfo = getDeeplinkInfo(activity)
        val channelId = info.channelId
        // Builds the same description prefix as the provider path, but passes no custom app
        // fields.
        if (deeplinkInfo.isNotEmpty && channelId.isNotEmpty()) {
            val deeplinkWebUrl = String.format(
                deeplinkInfo.deeplinkUriFormat,
                deeplinkInfo.deeplinkWebScheme,
                deeplinkInfo.deeplinkWebHost,
                channelId
            )
            val watchItemFormat: String = activity.resources.getString(R.string.watch_item)
            eventDescription += String.format(watchItemFormat, deeplinkWebUrl)
                .plus("\n\n")
        }
        eventDescription += info.description
        intent.putExtra(
            CalendarContract.Events.DESCRIPTION,
            eventDescription
        )
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, info.location)
        intent.action = Intent.ACTION_EDIT
        intent.type = "vnd.android.cursor.item/event"
        // Checking for a resolving activity first avoids ActivityNotFoundException when no
        // calendar app handles the event type; the user sees a toast instead.
        if (activity.packageManager.resolveActivity(intent, 0) != null) {
            activity.startActivity(intent)
        } else {
            showMessage(R.string.calendar_excuses, activity)
        }
    }

    private fun showMessage(resId: Int, context: Context) {
        val msg = context.resources.getString(resId)
        // The text is resolved on the calling thread and the toast is posted to the main thread,
        // so this can be called from a background thread.
        runOnUiThread { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Get id of exist reminders for event.
     */
    @JvmStatic
    fun findReminderId(context: Context, event: CalendarEventsHelper.EventInfo): Long? {
        val columns = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION
        )

        // The query window is the event's span shrunk by 1 ms at each end, and the title is passed
        // as the provider's search text to filter rows.
        val cursor = CalendarContract.Instances.query(
            context.contentResolver,
            columns,
            event.startDate.time + 1,
            event.endDate.time - 1,
            event.title
        )

        // Returns the event id of the first row whose title, begin and end all equal the event's
        // values; returns null when no row matches.
        cursor.use {
            if (it.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        if (compareEvents(cursor, event)) {
                            return cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID))
                        }
                    } while (cursor.moveToNext())
                }
            }
        }
        return null
    }

    /**
     * Compare events with reminder.
     */
    private fun compareEvents(cursor: Cursor, info: BaseEventInfo): Boolean {
        // Begin and end must match to the millisecond. Location is fetched by the callers but is
        // not compared.
        return info.title == cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE)) &&
                info.startDate.time == cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN)) &&
                info.endDate.time == cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END))
    }

    /**
     * Get id of exist reminders for all events in list
     * @param context - android.context
     * @param events - list of events info objects
     * @return hash map with all events id and returned reminder ids
     */
    @JvmStatic
    fun findRemindersIds(
        context: Context,
        events: List<BaseEventInfo>
    ): Map<String, Long> {
        val result = HashMap<String, Long>()

        // One query covers all events, from the earliest start to the latest end. For an empty
        // list both bounds are now, and the result is empty because there is nothing to match.
        val startDate = events.minOfOrNull { it.startDate } ?: Date()
        val endDate = events.maxOfOrNull { it.endDate } ?: Date()

        val columns = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION
        )

        val cursor = CalendarContract.Instances.query(
            context.contentResolver,
            columns,
            startDate.time,
            endDate.time
        )

        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                // Each row is assigned to the first listed event it matches. A later matching row
                // for the same event overwrites the earlier id, and events that share an eventId
                // share one map entry.
                val event = events.firstOrNull { compareEvents(cursor, it) }
                if (event != null) {
                    result[event.eventId] =
                        cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID))
                }
            } while (cursor.moveToNext())
        }

        cursor.close()
        return result
    }

    /**
     * Delete reminder by id from calendar internal provider
     */
    @JvmStatic
    fun deleteReminder(context: Context, eventId: Long): Boolean {
        // Deletes the Events row itself by its provider id; returns false when no row had that id.
        val deleteUri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        val rows = context.contentResolver.delete(deleteUri, null, null)
        return rows > 0
    }

    /**
     * Execute action on ui thread
     * @param function function with unit parameter
     */
    private fun runOnUiThread(function: () -> Unit) {
        // Creates a new main-looper handler on each call; the function always runs later, even
        // when called on the main thread.
        Handler(Looper.getMainLooper()).post { function() }
    }

    private class DeeplinkInfo(
        val deeplinkScheme: String,
        val deeplinkWebHost: String,
        val deeplinkWebScheme: String,
        val deeplinkUriFormat: String,
        val deeplinkCustomAppFormat: String
    ) {
        /**
         * Computed once at construction. Only the scheme, web host and web scheme are checked; the
         * two format strings are not.
         */
        val isNotEmpty = deeplinkScheme.isNotEmpty() && deeplinkWebHost.isNotEmpty() && deeplinkWebScheme.isNotEmpty()
    }
}
