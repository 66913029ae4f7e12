package com.talnemex.analytics

import com.talnemex.testing.AppRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Job 33 from the app's start: the event of an opened page reaches every tracker. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun openedPageReachesEveryTracker() {
        app.launch("exampleapp://movies/m1")
        // Facebook's logger gives the event's name alone; the others give its values too.
        for ((tag, sent) in listOf("FirebaseAnalytics" to "the-quiet-harbour", "AppMetrica" to "the-quiet-harbour", "AppsFlyer" to "the-quiet-harbour", "AppEventsLogger" to "event: page ")) {
            assertTrue(tag, ShadowLog.getLogsForTag(tag).any { "page" in it.msg && sent in it.msg })
        }
    }
}
