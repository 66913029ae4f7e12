/*
 * Reloads profiles on tap, dropping any tap that comes less than 400 ms of elapsed realtime after
 * the last accepted one.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.os.SystemClock
import android.view.View

class ReloadClickListener(
    private val shareClickTime: Long,
    private val fragment: AccountProfilesFragment,
) : View.OnClickListener {
    private var lastClickTime = shareClickTime

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 400)
            return
        lastClickTime = SystemClock.elapsedRealtime()
        fragment.data.reloadProfiles(false)
    }
}
