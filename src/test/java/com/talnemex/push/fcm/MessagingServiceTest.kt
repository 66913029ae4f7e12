package com.talnemex.push.fcm

import android.app.NotificationManager
import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.norvolin.tv.push.v2.interfaces.PushDataHandler
import com.norvolin.tv.push.v2.interfaces.PushManager
import org.junit.Assert.assertEquals
import com.talnemex.externallink.WebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun pushBecomesANotificationWhoseDataReachesTheHandler() {
        val action = """{"type":"deeplink","link":"exampleapp://channels/ch1","message":"New channel"}"""
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("action" to action, "title" to "Hello")))

        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        val opened = shadowOf(notifications[0].contentIntent).savedIntent

        var handled: String? = null
        PushManager.setPushDataHandler(object : PushDataHandler {
            override fun handlePushData(data: android.os.Bundle, activity: android.app.Activity) {
                handled = data.getString("action")
            }
        })
        PushManager.savePushDataIfNeeded(opened)
        PushManager.handlePushDataIfNeeded(Robolectric.buildActivity(WebViewActivity::class.java).setup().get())
        assertEquals(action, handled)
    }
}
