/*
 * Mirrors a nullable error-text flow into the sign-in error label while the fragment lifecycle is
 * at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentSignInBinding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend inline fun collectSubmitError(
    collectWhen: Flow<String?>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    binding: FragmentSignInBinding,
) {
    collectWhen.flowWithLifecycle(fragment.lifecycle, state).collectLatest { errorText ->
        binding.signInSubmitError.visibility = if (errorText.isNullOrBlank()) {
            // Null, empty and whitespace-only text all hide the label; for example, "  " gives
            // GONE, yet it is still written into the label.
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.signInSubmitError.text = errorText
    }
}
