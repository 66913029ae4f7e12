/*
 * Declares the commands a player takes (playback control, seeking, and track choice by
 * PlayerLanguage and PlayerBandwidth), plus two observers returned untyped as Any.
 */
package com.talnemex.eventbasedplayer

import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage

interface EventPlayerInterface {
    fun play()
    fun pause()
    fun stop()
    fun seekTo(time: Int)
    fun setLanguage(language: PlayerLanguage)
    fun setBandwidth(bandwidth: PlayerBandwidth)
    fun observeProgress(): Any
    fun observeStatus(): Any
}
