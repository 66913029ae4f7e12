/*
 * Enables the SMS next button from a flow of entered codes, collected only while the fragment's
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectSmsLength(
    flow: Flow<String>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
) {
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { code -> binding.loginConfirmSmsNextButton.isEnabled = code.length == 4 }
}
