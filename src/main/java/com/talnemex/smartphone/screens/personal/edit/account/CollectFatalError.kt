/*
 * Turns a flow of account errors into the edit-account screen state: a non-null error shows its
 * message and a retry or sign-in button and hides the email field, while null reverses that. After
 * each value both callbacks run so dependent views can recompute.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.features.viewmodels.personal.AccountError
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentEditAccountBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref

suspend fun MvvmBaseFragment.collectFatalError(
    flow: Flow<AccountError?>,
    state: Lifecycle.State,
    binding: FragmentEditAccountBinding,
    onErrorOrPhoneChanged: () -> Unit,
    onErrorOrAccountOrProfileChanged: () -> Unit,
    fragment: EditAccountFragment
) {
    // Collection pauses below state and restarts above it, and collectLatest drops an unfinished
    // update when a newer error arrives.
    flow
        .flowWithLifecycle(lifecycle, state)
        .collectLatest { accountError ->
            val hasError = accountError != null
            binding.editAccountFatalError.text = accountError?.message
            binding.editAccountFatalError.isVisible = hasError
            with(binding.editAccountRetry) {
                // Only UnauthorizedError gets a sign-in button; every other error, and null, gets
                // retry.
                if (accountError is AccountError.UnauthorizedError) {
                    text = string(R.string.sign_in)
                    // Time of the last accepted click, used to drop double clicks
                    val lastClickTime = Ref.LongRef()
                    setOnClickListener(signInClickListener(lastClickTime, fragment))
                } else {
                    text = string(R.string.retry)
                    // Each emission installs a new listener with its own fresh click time.
                    val lastClickTime = Ref.LongRef()
                    setOnClickListener(retryClickListener(lastClickTime, fragment))
                }
                isVisible = hasError
            }
            binding.editAccountEmailLayout.isVisible = !hasError
            onErrorOrPhoneChanged()
            onErrorOrAccountOrProfileChanged()
        }
}
