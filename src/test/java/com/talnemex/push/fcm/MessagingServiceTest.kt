package com.talnemex.push.fcm

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 31 from the app's start: a push with a message asks first, and only OK opens its link. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @get:Rule
    val app = AppRule()

    /** The push as FCM hands it to the app's service; returns the intent that its notification opens. */
    private fun push(message: String): Intent {
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("action" to """{"type":"deeplink","link":"exampleapp://channels/ch1","message":"$message"}""")))
        val notifications = service.getSystemService(NotificationManager::class.java)
        return shadowOf(shadowOf(notifications).allNotifications.single().contentIntent).savedIntent.also { notifications.cancelAll() }
    }

    /** Answers the dialog that shows [message] with [button]; returns the links the app opened then. */
    private fun answer(activity: MainActivity, message: String, button: Int): List<String?> {
        app.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(button).performClick()
        app.idle()
        return generateSequence { shadowOf(activity).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }.toList()
    }

    @Test
    fun pushWithAMessageAsksFirstAndOnlyOkOpensItsLink() {
        // The app is not running: the notification starts it.
        val main = Robolectric.buildActivity(MainActivity::class.java, push("Not now")).setup()
        assertEquals(emptyList<String>(), answer(main.get(), "Not now", DialogInterface.BUTTON_NEGATIVE))
        // The app is open: the notification brings the push to it.
        main.newIntent(push("New channel"))
        assertEquals(listOf("exampleapp://channels/ch1"), answer(main.get(), "New channel", DialogInterface.BUTTON_POSITIVE))
    }
}
