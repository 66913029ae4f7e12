/*
 * A click listener that starts profile creation behind a PIN-create warning and ignores taps that
 * come within 400 ms of the last accepted tap. The last tap time lives in a LongRef that the
 * caller passes in, so any listeners built on the same ref share one debounce window.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.os.SystemClock
import android.view.View

import com.talnemex.common.users.security.PinManager
import com.talnemex.smartphone.databinding.FragmentAccountProfilesBinding
import com.talnemex.smartphone.screens.common.runWithPinCreateWarning

import kotlin.jvm.internal.Ref

class CreateProfileClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: AccountProfilesFragment,
    private val binding: FragmentAccountProfilesBinding,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore repeated taps within 400 ms
        if ((SystemClock.elapsedRealtime() - shareClickTime.element) < 400L) {
            return
        }

        // The time is saved only for accepted taps. For example, with a tap accepted at 1000 ms, a
        // tap at 1300 ms is ignored and a tap at 1450 ms goes through.
        shareClickTime.element = SystemClock.elapsedRealtime()

        // NavigateToCreateProfile is passed in as the action, and runWithPinCreateWarning decides
        // when it runs.
        fragment.runWithPinCreateWarning(
            binding.composeView,
            PinManager.PinCheckReason.CreateProfile,
            NavigateToCreateProfile(fragment)
        )
    }
}
