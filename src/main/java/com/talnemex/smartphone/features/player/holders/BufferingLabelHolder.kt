/*
 * Sets the buffering label text from playback state. Buffering takes priority over the audio-only
 * hint.
 */
package com.talnemex.smartphone.features.player.holders

import android.widget.TextView
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R

class BufferingLabelHolder(private val label: TextView) {
    private val switchToAutoText by lazy {
        label.resources.getString(R.string.low_connection) +
            "\n" +
            label.resources.getString(R.string.recommend_switch_to_auto)
    }

    fun update(state: PlaybackState?, suppressHints: Boolean) {
        val isAudioOnly = state?.tracksInfo?.isAudioOnlyActive == true
        val isBuffering = state?.buffering == true
        // suppressHints drops the auto-switch advice and the audio-only notice but keeps the plain
        // low-connection text. A null state yields null.
        label.setTextOrHide(
            when {
                isBuffering && !isAudioOnly && !suppressHints -> switchToAutoText
                isBuffering -> label.resources.getString(R.string.low_connection)
                isAudioOnly && !suppressHints -> label.resources.getString(R.string.stream_audio_only)
                else -> null
            },
        )
    }
}
