/*
 * Tracks the bound download service and puts it into the foreground with a notification.
 * startForeground acts at once when a service is held; otherwise it parks the notification and id
 * in mNotificationAndId. The connection later stores the service and calls startForeground again,
 * which clears the parked pair. The nested service hands out a LocalBinder that exposes it, and
 * clears that binder on destroy so a binder still held elsewhere stops returning the destroyed
 * service.
 */
package ru.valvonex.exodownloader

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import ru.valvonex.logging.L
import ru.valvonex.utils.Assert

class DownloadServiceManager(val mContext: Context) {
    internal val mService: AtomicReference<ExoDownloadService?> = AtomicReference()
    /**
     * Consumed by the connection on connect; when it is false there, the new binding is dropped.
     */
    internal val mIntentFired: AtomicBoolean = AtomicBoolean()

    private val mServiceConnection = DownloadServiceConnection(this)
    /**
     * Holds at most one pending request, so a second call made while unbound replaces the first.
     */
    internal val mNotificationAndId: AtomicReference<Pair<Notification, Int>?> = AtomicReference()

    fun startForeground(newNotificationId: Int, notification: Notification) {
        val service = mService.get()
        L.l4(newNotificationId, service)
        // No service bound yet: keep the notification until the connection is established
        if (service == null)
            mNotificationAndId.set(Pair(notification, newNotificationId))
        else {
            // Dropping any parked pair keeps a later connection from replaying an older
            // notification.
            mNotificationAndId.set(null)
            L.l4("show notification", newNotificationId)

            Assert.safelyRunTask { service.startForeground(newNotificationId, notification) }
        }
    }

    class ExoDownloadService : Service() {

        private var mBinder: LocalBinder? = LocalBinder(this)

        override fun onBind(intent: Intent?): IBinder {
            // mBinder is non-null from construction until onDestroy.
            return mBinder!!
        }

        override fun onDestroy() {
            super.onDestroy()
            if (mBinder != null) {
                mBinder!!.clear()
            }
            mBinder = null
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            // START_NOT_STICKY tells Android not to recreate the service after it is killed unless
            // new start intents are pending.
            return START_NOT_STICKY
        }

        class LocalBinder(service: ExoDownloadService) : Binder() {
            private var mService: ExoDownloadService? = service

            fun getService(): ExoDownloadService? {
                return mService
            }

            fun clear() {
                mService = null
            }
        }
    }
}
