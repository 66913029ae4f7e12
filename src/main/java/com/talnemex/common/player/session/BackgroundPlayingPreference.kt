/*
 * Single shared ObservableBooleanPreference instance built from "background_playing" and true.
 */
package com.talnemex.common.player.session

import com.talnemex.common.utils.ObservableBooleanPreference

object BackgroundPlayingPreference : ObservableBooleanPreference("background_playing", true)
