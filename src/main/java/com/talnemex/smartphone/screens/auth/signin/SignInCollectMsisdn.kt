/*
 * Binds a nullable MSISDN flow to the sign-in phone row, collecting only while the fragment
 * lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSignInBinding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend inline fun collectMsisdn(
    collectWhen: Flow<MsisdnDataDto?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    binding: FragmentSignInBinding,
    signInFragment: SignInFragment
) {
    collectWhen.flowWithLifecycle(fragment.lifecycle, state).collectLatest { msisdnData ->
        binding.signInMsisdn.visibility = if (msisdnData != null) View.VISIBLE else View.GONE
        binding.signInMsisdn.text = buildString {
            append(signInFragment.string(R.string.sign_in_with_phone))
            // Null data or a null msisdn appends an empty string, which leaves just the caption; a
            // number goes on its own second line, formatted by the fragment's phoneHelper.
            append(msisdnData?.msisdn?.let { "\n" + signInFragment.phoneHelper.format(it) }.orEmpty())
        }
    }
}
