/*
 * Holds a nested Type enum naming four kinds of audio content.
 */
package com.talnemex.common.player.audio

class AudioContentExtras {
    enum class Type {
        RADIO, TV_CHANNEL, VOD, AOD
    }
}
