package com.norvolin.tv.push.v2.interfaces

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.talnemex.analytics.Analytics
import com.talnemex.libcommonutils.notifications.NotificationsHelper
import com.talnemex.utils.LogTv

/**
 * Push messages: each arrives as a notification; tapping it opens the app with the message data,
 * which the app's [PushDataHandler] acts on once an activity shows.
 */
object PushManager {
    const val EXTRA_PUSH_DATA = "push_data"

    private var pushDataHandler: PushDataHandler? = null
    private var pendingPushData: Bundle? = null

    @JvmStatic
    fun setPushDataHandler(handler: PushDataHandler) {
        pushDataHandler = handler
    }

    @JvmStatic
    fun convertDataToBundle(data: Map<String, String>): Bundle = Bundle().apply {
        data.forEach { (key, value) -> putString(key, value) }
    }

    /** Shows the message as a notification that opens the app's launcher activity with its data. */
    @JvmStatic
    fun handlePushMessage(context: Context, data: Bundle) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        launch.putExtra(EXTRA_PUSH_DATA, data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val contentIntent = PendingIntent.getActivity(
            context, data.hashCode(), launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationsHelper.getDefaultBuilder(context)
            .setSmallIcon(R.drawable.push_notification_icon)
            .setColor(ContextCompat.getColor(context, R.color.push_notification_color))
            .setContentTitle(data.getString("title") ?: context.getString(R.string.push_notification_title))
            .setContentText(data.getString("message") ?: data.getString("body"))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        context.getSystemService(NotificationManager::class.java)?.notify(data.hashCode(), notification)
        sendPushEvent("push_received", data)
    }

    /** Keeps the data of the push message that opened the app, if this intent carries one. */
    @JvmStatic
    fun savePushDataIfNeeded(intent: Intent) {
        intent.getBundleExtra(EXTRA_PUSH_DATA)?.let {
            pendingPushData = it
            intent.removeExtra(EXTRA_PUSH_DATA)
        }
    }

    @JvmStatic
    fun handlePushDataIfNeeded(activity: Activity) {
        activity.intent?.let(::savePushDataIfNeeded)
        val data = pendingPushData ?: return
        val handler = pushDataHandler ?: return
        pendingPushData = null
        handler.handlePushData(data, activity)
    }

    @JvmStatic
    fun sendPushEvent(event: String, data: Bundle) {
        LogTv.d(this, "push event $event")
        Analytics.sendAction("push", event, data.getString("action"), 1)
    }
}
