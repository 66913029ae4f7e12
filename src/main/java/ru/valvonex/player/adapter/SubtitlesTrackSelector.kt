/*
 * Turns subtitles on or off on a DefaultTrackSelector and sets the preferred language by id. It
 * returns NOT_READY until the tracks are mapped and a text renderer exists.
 */
package ru.valvonex.player.adapter

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import ru.valvonex.logging.L

object SubtitlesTrackSelector {

    @JvmStatic
    @Suppress("MemberVisibilityCanBePrivate")
    fun select(trackSelector: DefaultTrackSelector, id: String): Status {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo == null) {
            L.l4("No mappedTrackInfo found when trying to choose subtitles")
            return Status.NOT_READY
        }

        // Only the first text renderer found is affected; -1 marks that none was found.
        var textRendererIndex = -1

        for (i in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                textRendererIndex = i
                break
            }
        }

        if (textRendererIndex == -1) {
            L.l4("No text renderer found when trying to choose subtitles")
            return Status.NOT_READY
        }

        // An empty id disables the text renderer; any other id re-enables it.
        val disabled = id.isEmpty()
        var parameters = trackSelector.buildUponParameters()
                .setRendererDisabled(textRendererIndex, disabled)
        trackSelector.setParameters(parameters)

        // The language is applied in a second parameter update, which runs even when subtitles
        // were just disabled.
        parameters = trackSelector.buildUponParameters().setPreferredTextLanguage(id)
        trackSelector.setParameters(parameters)

        return Status.SUCCESS
    }

    enum class Status {
        SUCCESS,
        NOT_READY
    }
}
