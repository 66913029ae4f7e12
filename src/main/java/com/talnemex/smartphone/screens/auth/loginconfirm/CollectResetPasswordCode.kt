package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController

import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Navigates to password reset with each received code while the lifecycle is at least in the given state.
 * [credentials] supplies the fragment's current credentials and is read for every element.
 */
internal suspend fun <T> MvvmBaseFragment<*, *>.collectResetPasswordCode(
    state: Lifecycle.State,
    flow: Flow<T>,
    loginConfirmFragment: LoginConfirmFragment,
    credentials: () -> AuthCredentials
) =
    flow.flowWithLifecycle(lifecycle, state).collectLatest {
        // collectLatest cancels a pending block when a newer code arrives. Each element must be a
        // non-null String or the cast throws. credentials() is read at navigation time, not when
        // collection starts.
        loginConfirmFragment.findNavController().navigate(
            LoginConfirmFragmentDirections.actionLoginConfirmToResetPassword(
                credentials(),
                it as String
            )
        )
    }
