/*
 * Receiver whose onReceive performs library startup: the common notification channel, the storage
 * mount manager and the class loader used by ParcelUtil. It relies on the ApplicationBase
 * singleton already being set. It also registers an activity lifecycle callback so that each newly
 * created activity replaces ParcelUtil's class loader with its own. Until the first activity
 * exists, the application's class loader is used.
 */
package com.talnemex.libcommonutils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.managers.StorageMountManager
import com.talnemex.libcommonutils.notifications.NotificationsHelper
import com.talnemex.libcommonutils.parcel.ParcelUtil
import com.talnemex.utils.lifecycle.AbstractActivityLifecycleCallbacks
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat

class LibraryInit : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        repairIfWebViewCorrupted(context)

        NotificationsHelper.createCommonChannel(context)

        StorageMountManager.init(ApplicationBase.getInstance())

        // Set before the callback is registered, so parcel reads that happen before the first
        // activity still have a loader.
        ParcelUtil.setClassLoader(ApplicationBase.getInstance().classLoader)
        // Every onReceive call registers another callback instance.
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(
            ApplicationBase.getInstance(),
            object : AbstractActivityLifecycleCallbacks() {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    ParcelUtil.setClassLoader(activity.classLoader)
                }
            }
        )
    }

    companion object {
        // Currently does nothing.
        private fun repairIfWebViewCorrupted(context: Context) {
        }
    }
}
