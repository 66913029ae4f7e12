/*
 * Receives bind callbacks for the download service and passes the bound service back to its owning
 * manager. On connect it checks the owner's intent flag: if the flag is set, it stores the service
 * and replays any notification the manager parked while no service was bound; otherwise it unbinds
 * straight away. A disconnect is treated as unexpected: it is asserted against, then answered by
 * unbinding.
 */
package ru.valvonex.exodownloader

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import ru.valvonex.exodownloader.DownloadServiceManager.ExoDownloadService
import ru.valvonex.logging.L
import ru.valvonex.utils.Assert

internal class DownloadServiceConnection(private val owner: DownloadServiceManager) :
    ServiceConnection {

    override fun onServiceDisconnected(name: ComponentName?) {
        L.l4("downl", "service disconnected")
        Assert.fail("we in the same process, so this should not be called")
        Assert.safelyRunTask {
            owner.mContext.unbindService(this)
        }

    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        L.l4("downl", "service connected ")
        // Any binder of another type is ignored, so the owner's flag and parked notification stay
        // untouched.
        if (service !is ExoDownloadService.LocalBinder) {
            return
        }
        // getAndSet(false) consumes the flag, so only the first connection after the flag was
        // raised keeps the service.
        if (owner.mIntentFired.getAndSet(false)) {
            owner.mService.set(service.getService())
            // The pair is stored as (notification, id), while startForeground takes the id first,
            // hence the swapped arguments.
            val (first, second) = owner.mNotificationAndId.getAndSet(null) ?: return
            owner.startForeground(second, first)
        } else {
            Assert.safelyRunTask {
                owner.mContext.applicationContext.unbindService(this)
            }
        }
    }

}
