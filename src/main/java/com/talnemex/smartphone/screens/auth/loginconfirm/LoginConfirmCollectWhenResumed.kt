package com.talnemex.smartphone.screens.auth.loginconfirm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the latest elements of the given flow only while the lifecycle is at least in the given state.
 */
internal suspend fun <T> MvvmBaseFragment<*, *>.collectWhenResumed(
    state: Lifecycle.State,
    flow: Flow<T>,
    loginConfirmFragment: LoginConfirmFragment
) =
    flow.flowWithLifecycle(lifecycle, state).collectLatest(LoginConfirmCollector(loginConfirmFragment))
