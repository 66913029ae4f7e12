package com.talnemex.smartphone.features.player.helpers

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context

/**
 * Keeps the home and recents keys from leaving the locked player by pinning its task, where the
 * device lets this app pin without asking.
 */
class HomeKeyLocker {
    private var lockedActivity: Activity? = null

    fun lock(activity: Activity) {
        activity.startLockTask()
        lockedActivity = activity
    }

    fun unlock() {
        lockedActivity?.stopLockTask()
        lockedActivity = null
    }

    companion object {
        fun hardwareKeysLockFullySupported(activity: Activity): Boolean {
            val policyManager = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            return policyManager?.isLockTaskPermitted(activity.packageName) == true
        }
    }
}
