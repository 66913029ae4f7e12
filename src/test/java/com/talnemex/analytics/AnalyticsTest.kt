package com.talnemex.analytics

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @Test
    fun eventReachesEveryTracker() {
        Analytics.sendEvent(eventAdOpened())
        shadowOf(Looper.getMainLooper()).idle()
        for (tag in listOf("FirebaseAnalytics", "AppMetrica", "AppsFlyer", "AppEventsLogger")) {
            assertTrue(tag, ShadowLog.getLogsForTag(tag).any { "ad_open" in it.msg })
        }
    }
}
