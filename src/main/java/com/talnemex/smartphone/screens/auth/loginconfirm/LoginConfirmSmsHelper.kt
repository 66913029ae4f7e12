/*
 * Sets the SMS code field's helper text from a Boolean flow, choosing the email or phone prompt
 * and filling it with the login formatted from the fragment's current data on every emitted value.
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

internal suspend fun collectSmsHelper(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    loginFragment: LoginConfirmFragment,
) {
    // Collection runs only while the fragment's lifecycle is at least state, and collectLatest
    // cancels an unfinished update once a newer value arrives.
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { isEmailLogin ->
            binding.loginConfirmSmsLayout.setHelperText(
                loginFragment.string(
                    if (isEmailLogin) {
                        R.string.enter_code_for_the_email
                    } else {
                        R.string.enter_code_for_the_phone
                    },
                    loginFragment.getData().credentials.getFormattedLogin()
                )
            )
        }
}
