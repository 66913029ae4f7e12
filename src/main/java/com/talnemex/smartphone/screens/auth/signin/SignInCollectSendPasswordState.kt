package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

// The emitted value itself is ignored; each emission only refreshes the button state.
internal suspend fun Flow<Int>.collectSendPasswordStateWhenResumed(
    fragment: MvvmBaseFragment,
    state: Lifecycle.State,
    updateSendPasswordButtonState: () -> Unit
) {
    // Emissions below state are not collected, so the button refreshes again only when the
    // upstream emits after returning.
    flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            updateSendPasswordButtonState()
        }
}
