/*
 * Opens the sign-in screen through the navigation controller on tap, keeping the same 400 ms gap
 * between accepted taps as the reload listener.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import com.talnemex.smartphone.screens.personal.account.AccountFragmentDirections

class SignInClickListener(
    private val shareClickTime: Long,
    private val fragment: AccountProfilesFragment,
) : View.OnClickListener {
    private var lastClickTime = shareClickTime

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 400)
            return
        // The time is stored before navigating, so a quick second tap is dropped.
        lastClickTime = SystemClock.elapsedRealtime()
        fragment.findNavController().navigate(AccountFragmentDirections.actionSignIn())
    }
}
