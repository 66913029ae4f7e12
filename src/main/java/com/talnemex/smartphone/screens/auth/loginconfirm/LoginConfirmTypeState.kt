/*
 * Switches the login confirmation screen between call and SMS modes from a flow of confirm types.
 * The call label, number, hint and button show only for TYPE_CALL, and the SMS field and next
 * button show only for TYPE_SMS, so a type that is neither hides both groups. After each emission
 * it runs the two callbacks, then opens the keyboard for the SMS code once, tracked through the
 * fragment's wasKeyboardShown flag.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentLoginConfirmBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectConfirmType(
    flow: Flow<LoginConfirmViewModel.ConfirmType>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    binding: FragmentLoginConfirmBinding,
    loginFragment: LoginConfirmFragment,
    onTypeOrResendDelayChanged: () -> Unit,
    onTypeOrResendErrorChanged: () -> Unit,
) {
    flow.flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest { type ->
            binding.loginConfirmCallLabel.visibility = if (type ==
                LoginConfirmViewModel.ConfirmType.TYPE_CALL
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.loginConfirmCallNumber.visibility = if (type ==
                LoginConfirmViewModel.ConfirmType.TYPE_CALL
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.loginConfirmCallHint.visibility = if (type ==
                LoginConfirmViewModel.ConfirmType.TYPE_CALL
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.loginConfirmCallButton.visibility = if (type ==
                LoginConfirmViewModel.ConfirmType.TYPE_CALL
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            binding.loginConfirmSmsLayout.visibility = if (type ==
                LoginConfirmViewModel.ConfirmType.TYPE_SMS
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.loginConfirmSmsNextButton.visibility = if (type ==
                LoginConfirmViewModel.ConfirmType.TYPE_SMS
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Both callbacks run on every emitted type, after all the visibilities above have been
            // applied.
            onTypeOrResendDelayChanged()
            onTypeOrResendErrorChanged()

            if (type == LoginConfirmViewModel.ConfirmType.TYPE_SMS) {
                // The flag is kept on the fragment, so repeated SMS emissions or a later switch
                // back to SMS do not reopen the keyboard while it stays true.
                if (!loginFragment.wasKeyboardShown) {
                    binding.loginConfirmSmsText.showKeyboard()
                    loginFragment.wasKeyboardShown = true
                }
            }
        }
}
