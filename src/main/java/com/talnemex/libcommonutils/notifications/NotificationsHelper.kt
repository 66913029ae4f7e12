/*
 * Sets up notification channels and hands out notification builders bound to the shared "common"
 * channel. Call createCommonChannel before posting through getDefaultBuilder, so that the channel
 * exists on Android 8 and newer.
 */
package com.talnemex.libcommonutils.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.talnemex.libcommonutils.R

object NotificationsHelper {
    const val COMMON_CHANNEL_ID = "common"

    /** The channel that notifications without one of their own go to. */
    @JvmStatic
    fun createCommonChannel(context: Context) {
        createNotificationChannel(
            context,
            COMMON_CHANNEL_ID,
            context.getString(R.string.notification_channel_common),
            null,
            NotificationManager.IMPORTANCE_LOW
        )
    }

    @JvmStatic
    fun createNotificationChannel(context: Context, id: String, name: String, description: String?, importance: Int) {
        // Channels exist only from Android 8 (API 26). On older systems nothing is created, and
        // builders ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(id, name, importance).apply { this.description = description }
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    /**
     * Notifications built here land in the common, low-importance channel.
     */
    @JvmStatic
    fun getDefaultBuilder(context: Context): NotificationCompat.Builder =
        NotificationCompat.Builder(context, COMMON_CHANNEL_ID)
}
