package com.talnemex.smartphone.features.player

/**
 * What the player overlay shows over the video: nothing, the main controls, one of the option
 * pickers, a gesture indicator, the tutorial or the screen lock.
 */
enum class ControlsMode {
    HIDDEN,
    MAIN_CONTROLS,
    OPTIONS,
    RELATED,
    BANDWIDTH_SELECTION,
    AUDIO_LANGUAGE_SELECTION,
    SUBTITLE_LANGUAGE_SELECTION,
    SLEEP_TIMER_SELECTION,
    VOLUME,
    BRIGHTNESS,
    SCREEN_LOCKED,
    TUTORIAL
}
