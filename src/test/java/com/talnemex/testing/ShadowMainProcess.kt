package com.talnemex.testing

import android.app.ActivityManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager

/**
 * Robolectric names the running process after the package; on a device it carries the
 * manifest's android:process (":Main"), which ProcessHelper.isMainProcess checks.
 */
@Implements(ActivityManager::class)
class ShadowMainProcess : ShadowActivityManager() {
    @Implementation
    override fun getRunningAppProcesses(): List<ActivityManager.RunningAppProcessInfo> =
        super.getRunningAppProcesses().onEach {
            it.processName = RuntimeEnvironment.getApplication().applicationInfo.processName
        }
}
