package com.talnemex.smartphone.screens.personal.edit.account

import android.os.SystemClock
import android.view.View

import kotlin.jvm.internal.Ref

/**
 * Passing this listener and SignInClickListener the same LongRef debounces their clicks together.
 */
class LoadClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: EditAccountFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks that come within 400 ms of the previous accepted one
        if (SystemClock.elapsedRealtime() - shareClickTime.element < 400L) return
        shareClickTime.element = SystemClock.elapsedRealtime()
        fragment.data.loadProfileAndAccount()
    }
}
