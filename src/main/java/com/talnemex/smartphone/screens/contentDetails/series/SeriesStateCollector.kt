/*
 * run suspends until the flow ends or its caller's coroutine is cancelled. flowWithLifecycle stops
 * collecting when the fragment's lifecycle falls below lifecycleState and restarts collection when
 * it returns. collectLatest drops an unfinished block when a newer state arrives.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.content.series.SeriesDetailsScreenState
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects screen states while the fragment's lifecycle is at least [lifecycleState] and
 * renders each one.
 */
public class SeriesStateCollector(
    private val stateFlow: Flow<SeriesDetailsScreenState>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val lifecycleState: Lifecycle.State,
    private val contentFragment: SeriesDetailsPageFragment,
) {
    public suspend fun run() {
        stateFlow
            .flowWithLifecycle(fragment.lifecycle, lifecycleState)
            .collectLatest { state ->
                contentFragment.renderState(state)
                // This is called after renderState for each collected state, in that order.
                contentFragment.registerCurrentDestination()
            }
    }
}
