/*
 * Shows each SMS code error from the flow on the code input layout, collecting only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<String>.collectSmsError(
    baseFragment: MvvmBaseFragment<*, *, *>,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding
) = flowWithLifecycle(baseFragment.lifecycle, state).collectLatest { error ->
    binding.loginConfirmSmsLayout.apply {
        // A blank error string turns error display off, and any other text turns it on.
        isErrorEnabled = error.isNotBlank()
        this.error = error
    }
}
