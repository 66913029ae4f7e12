package com.talnemex.common.player.session

import com.talnemex.tools.preferences.BooleanPreference

/**
 * Shared singleton with key "background_playing"; true is passed as its default.
 */
object BackgroundPlayingPreference : BooleanPreference("background_playing", true)
