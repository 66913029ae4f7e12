/*
 * Holds the available bandwidth, audio and subtitle track lists, and lazily derives flags from the
 * first bandwidth marked active or selected.
 */
package com.talnemex.eventbasedplayer.state

/**
 * Lists of available tracks by type
 */
data class TracksInfo(
    val bandwidths: List<PlayerBandwidth>,
    val audioLanguages: List<PlayerLanguage>,
    val subtitlesLanguages: List<PlayerLanguage>
) {
    /**
     * False when no bandwidth is active, because a null from find fails the == true check.
     */
    val isAudioOnlyActive: Boolean by lazy { bandwidths.find { it.active }?.isAudioOnly == true }
    val isAudioOnlySelected: Boolean by lazy { bandwidths.find { it.selected }?.isAudioOnly == true }
    private val isAutoSelected: Boolean by lazy { bandwidths.find { it.selected }?.isAuto == true }
}
