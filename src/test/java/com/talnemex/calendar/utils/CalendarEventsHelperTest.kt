package com.talnemex.calendar.utils

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.CalendarContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.talnemex.externallink.WebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarEventsHelperTest {

    @Test
    fun withoutCalendarPermissionTheReminderGoesToTheCalendarEditor() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val calendarEditor = ComponentName("com.example.calendar", "com.example.calendar.EditEvent")
        shadowOf(host.packageManager).apply {
            addActivityIfNotPresent(calendarEditor)
            addIntentFilterForActivity(calendarEditor, IntentFilter(Intent.ACTION_EDIT).apply { addDataType("vnd.android.cursor.item/event") })
        }
        val event = CalendarEventsHelper.EventInfo(title = "Match", description = "Final", channelId = "ch1")
        assertEquals(-2L, CalendarEventsHelper.createReminder(host, event))
        val insert = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, insert.action)
        assertEquals("Match", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertTrue(insert.getStringExtra(CalendarContract.Events.DESCRIPTION)!!.contains("https://tv.example.com/channels/ch1"))
    }
}
