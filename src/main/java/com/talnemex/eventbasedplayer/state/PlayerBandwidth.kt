/*
 * Turns the player's track list into bandwidth choices, one per video track. A track is active
 * when its bitrate equals activeBitrate and selected when its bitrate equals the chosen track's,
 * so tracks sharing a bitrate are marked together.
 */
package com.talnemex.eventbasedplayer.state

import android.text.TextUtils

import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

import kotlin.math.abs

data class PlayerBandwidth(
    val name: String,
    private val shortName: String,
    val bitrate: Int,
    val isAudioOnly: Boolean,
    val isAuto: Boolean,
    val active: Boolean,
    val selected: Boolean
) {
    companion object {
        fun fromTrackInfos(
            infos: List<PlayerTrackInfo>,
            selectedBitrate: Int,
            activeBitrate: Int
        ): List<PlayerBandwidth> {
            val videoTracks = infos.filter { it.isVideoTrack() }
            val activeTrack = videoTracks.find { it.bitrate == activeBitrate }
            // With selectedBitrate 0 the auto track wins, falling back to the active one;
            // otherwise the closest bitrate wins, e.g. 2500 among 1000 and 3000 picks 3000.
            val selectedTrack = when (selectedBitrate) {
                0 -> videoTracks.find { it.isAuto() } ?: activeTrack
                else -> videoTracks.minByOrNull { abs(it.bitrate - selectedBitrate) }
            }
            return videoTracks.map { track ->
                PlayerBandwidth(
                    name = track.name,
                    shortName = getShortName(track.name),
                    bitrate = track.bitrate,
                    isAudioOnly = track.isAudioOnly(),
                    isAuto = track.isAuto(),
                    active = activeTrack?.bitrate == track.bitrate,
                    selected = selectedTrack?.bitrate == track.bitrate
                )
            }
        }

        private fun getShortName(name: String): String {
            return when {
                name == "1080p" -> "1080"
                name == "720p" -> "720"
                isUltraHd(name) -> "UHD"
                else -> "SD"
            }
        }

        private fun isUltraHd(name: String?): Boolean {
            // True for any name over four characters that starts with a digit, such as "2160p";
            // "1080p" never gets here because it matches earlier.
            return !TextUtils.isEmpty(name) && Character.isDigit(name?.get(0) ?: ' ') && (name?.length ?: 0) > 4
        }
    }
}
