/*
 * Writes each resend error string from the flow into the login-confirm resend error view,
 * collecting only while the fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<String>.collectResendError(
    baseFragment: MvvmBaseFragment<*, *, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    onTypeOrResendErrorChanged: () -> Unit
) = flowWithLifecycle(baseFragment.lifecycle, state).collectLatest { error ->
    binding.loginConfirmSmsResendError.text = error
    // Runs after the text is set, so the callback sees the new error already on screen.
    onTypeOrResendErrorChanged()
}
