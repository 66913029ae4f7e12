/*
 * Builds audio or subtitle language entries from the player's track list, keeping only tracks of
 * the requested type in their original order; active copies the track's isPlayback flag.
 */
package com.talnemex.eventbasedplayer.state

import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

data class PlayerLanguage(
        private val id: Int,
        val trackName: String,
        val active: Boolean,
        val type: Type,
        val code: String
) {
    enum class Type { AUDIO, SUBTITLES }

    /**
     * Computed once at construction; an empty code, as produced from a null language, or "und"
     * marks the language undetermined.
     */
    val isUndetermined: Boolean = code.isNullOrBlank() || code == "und"

    companion object {
        // 2 and 3 are the audio and text track types of PlayerTrackInfo
        fun audioLanguages(infos: List<PlayerTrackInfo>): List<PlayerLanguage> {
            return fromTrackInfos(infos, 2, PlayerLanguage.Type.AUDIO)
        }

        fun subtitlesLanguages(infos: List<PlayerTrackInfo>): List<PlayerLanguage> {
            return fromTrackInfos(infos, 3, PlayerLanguage.Type.SUBTITLES)
        }

        private fun fromTrackInfos(infos: List<PlayerTrackInfo>, trackType: Int, type: PlayerLanguage.Type): List<PlayerLanguage> {
            return infos
                    .filter { it.trackType == trackType }
                    .map {
                        // Null names and language codes become empty strings.
                        PlayerLanguage(
                                id = it.id,
                                trackName = it.name ?: "",
                                active = it.isPlayback,
                                type = type,
                                code = it.language ?: ""
                        )
                    }
        }
    }
}
