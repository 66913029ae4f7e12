/*
 * Receives Firebase Cloud Messaging callbacks: a new token triggers
 * PushTokenManager.refreshTokenIfNeeded, and each incoming message has its notification part
 * logged while its data map is turned into a Bundle and passed to PushManager.
 */
package com.talnemex.push.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.utils.LogTv

class MessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token argument itself is not passed on.
        PushTokenManager.refreshTokenIfNeeded()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        LogTv.d(this, "PushManager onMessageReceived >>>")
        super.onMessageReceived(message)

        // Messages without a notification payload skip this log.
        message.notification?.let {
            LogTv.d(this, it.toString())
        }

        PushManager.handlePushMessage(this, PushManager.convertDataToBundle(message.data))
        LogTv.d(this, "PushManager onMessageReceived <<<")
    }
}
