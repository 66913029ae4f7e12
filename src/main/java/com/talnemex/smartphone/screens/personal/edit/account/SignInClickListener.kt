/*
 * Navigates to the sign-in destination on click, rate-limited through a click timestamp held in a
 * LongRef.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import android.os.SystemClock
import android.view.View

import androidx.navigation.fragment.findNavController

import kotlin.jvm.internal.Ref

class SignInClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: EditAccountFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks that come within 400 ms of the previous accepted one
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) return
        // E.g. last accepted at 1000 ms: a click at 1300 is dropped, one at 1400 is accepted and
        // stored.
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.findNavController().navigate(EditAccountFragmentDirections.actionSignIn())
    }
}
