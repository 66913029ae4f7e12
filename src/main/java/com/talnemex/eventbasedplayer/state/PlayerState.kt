package com.talnemex.eventbasedplayer.state

/**
 * This class describes the current state of the player.
 */
sealed class PlayerState {

    object Loading : PlayerState()

    /**
     * A null errorCode means an ordinary stop; any code, including zero, makes causedByError true.
     */
    data class Idle(
        /**
         * If not `null` means that idle is happen because of playback error represented by this error code
         */
        val errorCode: Int? = null
    ) : PlayerState() {
        /**
         * Returns when idle caused by error event
         */
        val causedByError: Boolean get() = errorCode != null
    }

    data class Active(val playbackState: PlaybackState) : PlayerState()
}
