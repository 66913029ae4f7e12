package com.talnemex.smartphone.util.composables

import androidx.compose.runtime.MutableState

/** Marks playback to start as soon as the content is ready. */
internal fun startPlayingIfReadyAction(startPlayingIfReady: MutableState<Boolean>): suspend (Unit) -> Unit = {
    startPlayingIfReady.value = true
}
