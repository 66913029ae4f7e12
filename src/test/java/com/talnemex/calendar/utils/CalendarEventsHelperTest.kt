/*
 * Runs the channel page's reminder toggle against an in-memory calendar provider registered under
 * the calendar authority. The test checks the event and reminder rows that the toggle inserts and
 * the event row it deletes. The provider files rows by the first path segment of the URI and
 * answers instance queries from the event rows. The page's own data chooses the programme: the
 * first future one after a later day's tab is opened.
 */
package com.talnemex.calendar.utils

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.CalendarContract
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsFragment
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 34 from the app's start: a programme's reminder button puts it in the device's calendar and takes it out. */
@RunWith(RobolectricTestRunner::class)
class CalendarEventsHelperTest {

    @get:Rule
    val app = AppRule()

    /** The device's calendar as its provider keeps it: event and reminder rows; an event is its own one instance. */
    class Calendar : ContentProvider() {
        // Rows are keyed by table name, taken from the URI's first path segment, such as events or
        // reminders.
        val rows = mutableMapOf<String, MutableList<ContentValues>>()
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val table = rows.getOrPut(uri.pathSegments[0]) { mutableListOf() }
            // Each new row gets an id one above the highest in its table. For example, ids 1 and 3
            // make the next id 4, and an empty table gives 1.
            val id = (table.maxOfOrNull { it.getAsLong(BaseColumns._ID) } ?: 0) + 1
            table += ContentValues(values).apply { put(BaseColumns._ID, id) }
            return ContentUris.withAppendedId(uri, id)
        }
        // Only the events table is searched, for the id at the end of the URI. It returns 1 when a
        // row was removed and 0 otherwise.
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) =
            if (rows["events"]?.removeIf { it.getAsLong(BaseColumns._ID) == ContentUris.parseId(uri) } == true) 1 else 0
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(projection).apply {
                val names = mapOf("event_id" to BaseColumns._ID, "begin" to "dtstart", "end" to "dtend")
                // Instance queries read event_id, begin and end from the stored _id, dtstart and
                // dtend columns, so each event counts as its own single instance. Other queries
                // return an empty cursor.
                if (uri.pathSegments[0] == "instances") rows["events"].orEmpty().forEach { event -> addRow(projection!!.map { event.get(names[it] ?: it) }) }
            }
    }

    @Test
    fun reminderButtonOfAComingProgrammePutsItInTheCalendarAndTakesItOut() {
        // Calendar read and write permissions are granted first so the app's calendar code may use
        // the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val calendar = Robolectric.setupContentProvider(Calendar::class.java, CalendarContract.AUTHORITY)
        val activity = app.launch("exampleapp://channels/ch1") as FragmentActivity
        // The channel page lives in a child fragment manager of the activity's fragments. single
        // fails unless exactly one is found.
        val page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChannelDetailsFragment>().single()
        // The data is read again on each call, so after a toggle it reflects the page's updated
        // state.
        fun next() = page.data.stateHandler.content!!.channelDetails.eventsByDayList.flatMap { it.events.orEmpty() }.first { it.isFuture }
        // A later day's tab, by its words: its programmes are all still to come, whatever the time of day.
        click(activity, app.texts(activity).last { "\n" in it })
        app.idle()
        val programme = next()

        // What the reminder button on the programme's line of the guide does.
        page.data.toggleReminder(programme)
        app.idle()
        // The toggle must have written exactly one event row.
        val event = calendar.rows["events"]!!.single()
        assertEquals(programme.name, event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(programme.startAt.time, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals("exampleapp://channels/ch1", event.getAsString(CalendarContract.Events.CUSTOM_APP_URI))
        // The single reminder row must carry a lead of 15 minutes.
        assertEquals(15, calendar.rows["reminders"]!!.single().getAsInteger(CalendarContract.Reminders.MINUTES))
        assertTrue(next().info.hasReminder)

        // Toggling the same programme again deletes its event row.
        page.data.toggleReminder(next())
        app.idle()
        // The events table stays in the map but is empty, so it is compared with an empty list,
        // not null.
        assertEquals(emptyList<ContentValues>(), calendar.rows["events"])
        assertFalse(next().info.hasReminder)
    }
}
