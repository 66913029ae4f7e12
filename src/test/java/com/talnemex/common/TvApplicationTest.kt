/*
 * Checks what application start leaves behind under Robolectric. It covers the application
 * singleton, the main-process flag, an open root Toothpick scope, and the effects of the library
 * init receivers declared in the manifest. There is no rule here, so each test works on the
 * application that Robolectric creates for it.
 */
package com.talnemex.common

import android.app.NotificationManager
import com.talnemex.advertisement.AdSettings
import com.talnemex.libapplication.common.process.ProcessHelper
import com.talnemex.libcommonutils.managers.StorageMountManager
import com.talnemex.libcommonutils.notifications.NotificationsHelper
import com.talnemex.tools.dev.menu.DevMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import toothpick.Toothpick
import toothpick.ktp.KTP

@RunWith(RobolectricTestRunner::class)
class TvApplicationTest {

    @Test
    fun startsInTheMainProcessWithItsRootScope() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, TvApplication.instance)
        assertTrue(ProcessHelper.isMainProcess(app))
        assertTrue(Toothpick.isScopeOpen(KTP.openRootScope().name))
    }

    @Test
    fun runsTheLibraryInitReceiversOfTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        // libcommonutils: the common notification channel and the download storages
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(NotificationsHelper.COMMON_CHANNEL_ID))
        // After start, at least one download storage must be known.
        assertFalse(StorageMountManager.storages.isEmpty())
        // advertisement: the ad platform from the resources; logcat: the send-log menu entry
        assertEquals(app.getString(R.string.ad_platform), AdSettings.getInstance().adPlatform)
        // The log category must already hold options, which shows that the logcat library's
        // receiver has run.
        assertFalse(DevMenu.getInstance().getCategory("log").options.isEmpty())
    }
}
