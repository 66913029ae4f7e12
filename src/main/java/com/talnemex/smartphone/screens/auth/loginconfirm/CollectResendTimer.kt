/*
 * Formats each resend delay from the flow with the resend_code_in_seconds string and shows it in
 * the timer view, collecting only while the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<Long>.collectResendTimer(
    baseFragment: MvvmBaseFragment<*, *, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    fragment: LoginConfirmFragment,
    onTypeOrResendDelayChanged: () -> Unit
) = flowWithLifecycle(baseFragment.lifecycle, state).collectLatest { delay ->
    binding.loginConfirmSmsResendTimer.text = fragment.string(R.string.resend_code_in_seconds, delay)
    // Runs after the text update, so the callback works with the current delay already displayed.
    onTypeOrResendDelayChanged()
}
