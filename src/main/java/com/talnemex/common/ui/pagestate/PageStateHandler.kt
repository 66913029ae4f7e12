/*
 * Turns a loading flow into a page state held in a StateFlow that starts at Loading.
 * collectStateIfNeeded keeps at most one collecting job running, and that job feeds internalState
 * through collectPageContentState; state, content and contentFlow all read from this one
 * StateFlow.
 */
package com.talnemex.common.ui.pagestate

import com.talnemex.common.utils.stateFlow
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class PageStateHandler<Content>(
    private val loadStateFlow: Flow<Content>,
    private val isAuthRequired: Boolean = false,
    private val customContentMapper: ((Content) -> PageState<Content>?)? = null
) {

    private var collectStateJob: Job? = null

    private val internalState = stateFlow<PageState<Content>>(PageState.Loading())

    val pageStateFlow = internalState.asStateFlow()

    /**
     * States whose content is null are skipped, so this emits only once content is present.
     */
    val contentFlow = pageStateFlow.mapNotNull { it.content }

    val state
        get() = pageStateFlow.value

    val content
        get() = state.content

    suspend fun collectStateIfNeeded() {
        when {
            internalState.value is PageState.ObsoletedVersion -> {
                // Collection stops here, and the brief Loading value makes the next assignment
                // differ, so StateFlow, which ignores a value equal to the current one, emits
                // ObsoletedVersion again.
                collectStateJob?.cancel()
                internalState.value = PageState.Loading()
                internalState.value = PageState.ObsoletedVersion()
            }

            // An active job means collection is already running, and launching again would make
            // two collectors write the same state.
            collectStateJob?.isActive == true -> {
                // Do nothing
            }

            else -> {
                // Collection runs in the caller's context without suspending until it finishes
                collectStateJob = CoroutineScope(coroutineContext).launch {
                    internalState.collectPageContentState(
                        loadStateFlow,
                        isAuthRequired,
                        customContentMapper
                    )
                }
            }
        }
    }
}
