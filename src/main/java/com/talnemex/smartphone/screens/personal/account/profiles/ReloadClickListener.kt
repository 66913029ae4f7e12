package com.talnemex.smartphone.screens.personal.account.profiles

import android.os.SystemClock
import android.view.View

class ReloadClickListener(
    private val shareClickTime: Long,
    private val fragment: AccountProfilesFragment,
) : View.OnClickListener {
    private var shareClickTime1 = shareClickTime

    override fun onClick(v: View) {
        // Taps within 400 ms of the previous accepted tap are ignored to avoid duplicate reloads.
        if (SystemClock.elapsedRealtime() - shareClickTime1 < 400)
            return
        shareClickTime1 = SystemClock.elapsedRealtime()
        fragment.data.reloadProfiles(false)
    }
}
