/*
 * Immutable guide snapshot of channel rows, selected timestamp and loading flag, defaulting to an
 * empty, not-loading state.
 */
package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

data class TvGuideState<TChannel, TEvent>(
    val items: List<TvGuideChannel<TChannel, TEvent>> = emptyList(),
    val selectedTimestamp: Long = 0,
    val isLoading: Boolean = false,
) where TChannel : WithId {
    companion object {
    }
}
