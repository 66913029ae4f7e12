/*
 * Click listener that triggers password sign-in through the fragment's data. It first applies a
 * 400 ms debounce on the LongRef it is given, which other sign-in listeners here also check.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

class SignInPasswordClickListener(
    private val shareClickTime: Ref.LongRef,
    private val fragment: SignInFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - shareClickTime.element >= 400L) {
            shareClickTime.element = SystemClock.elapsedRealtime()
            fragment.data.signInByPassword()
        }
    }
}
