package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects a Unit flow only while the fragment lifecycle is at least the given state; the empty
 * block receives each emission and does nothing with it.
 */
private suspend inline fun collectUnit(
    collectWhen: Flow<Unit>,
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
) {
    collectWhen.flowWithLifecycle(fragment.lifecycle, state).collectLatest {

    }
}
