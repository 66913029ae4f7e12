package com.talnemex.eventbasedplayer.state

/**
 * Current playback progress
 */
sealed class PlayerProgress {
    /**
     * Whether the playback can be rewound and paused
     */
    abstract val rewindAndPauseAllowed: Boolean

    data class Vod(
        /**
         * Current playback position
         */
        val positionMs: Int,
        /**
         * Current output media duration
         */
        val durationMs: Int,
        /**
         * Title of the current chapter, if any
         */
        val chapter: String? = null,
        /**
         * Specific positions in video that should be highlighted at UI markers
         */
        val marks: List<Float> = emptyList(),
        /**
         * Current buffered progress
         */
        val bufferedMs: Int = 0
    ) : PlayerProgress() {
        /**
         * -1 marks a position not known yet; any other value, even another negative, counts as a
         * position.
         */
        val hasPosition = positionMs != -1
        override val rewindAndPauseAllowed: Boolean = true
    }

    data class Live(
        /**
         * Live media source analog to [Vod.bufferedMs]
         */
        private val bufferedMs: Int
    ) : PlayerProgress() {
        /**
         * Unlike Vod and Timeshift, a live stream can be neither rewound nor paused.
         */
        override val rewindAndPauseAllowed: Boolean = false
    }

    /**
     * positionMs -30000 gives offset 30000; the -1 placeholder would give offset 1, so check
     * hasPosition before using offset.
     */
    data class Timeshift(
        /**
         * Negative value of shift to live position
         */
        private val positionMs: Int,
        /**
         * The maximum possible offset (see [positionMs]) to live position of shift media
         */
        val maxOffset: Int,
        /**
         * Buffered value of shift position
         */
        val bufferedMs: Int
    ) : PlayerProgress() {
        /**
         * Shows how far currently shift isn't live
         */
        val offset = Math.abs(positionMs)
        /**
         * If initialized, the current playback progress is already started
         */
        val hasPosition = positionMs != -1
        override val rewindAndPauseAllowed = true
    }
}
