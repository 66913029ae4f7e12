/*
 * Models the ad player as either idle or active, and each state reports whether content playback
 * is allowed.
 */
package com.talnemex.common.features.advertisement

sealed class AdPlayerState {
    /**
     * Active does not override this, so it always reports false, and Idle defaults to false.
     */
    open val contentPlaybackAllowed: Boolean = false

    data class Idle(
        override val contentPlaybackAllowed: Boolean = false
    ) : AdPlayerState()

    data class Active(
        val webPlayerUrl: String,
        val webPlayerParams: AdWebPlayerParams,
        val controlsVisible: Boolean,
        val isLoading: Boolean,
        val adsPaused: Boolean,
        val onAdSequenceStarted: () -> Unit,
        val onAdSequenceCompleted: () -> Unit,
        val onAdChunkStarted: () -> Unit,
        val onAdChunkCompleted: () -> Unit,
    ) : AdPlayerState()
}
