/*
 * Parses one chapter from snake_case JSON through Gson and turns it into the player's Chapter
 * state.
 */
package com.talnemex.common.content.stream.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.eventbasedplayer.state.Chapter
import com.talnemex.eventbasedplayer.state.ChapterType

/**
 * toData picks the first ChapterType whose key equals kind, so an unknown kind becomes a plain
 * Chapter; timestamps are multiplied by 1000, so a begin of 90 seconds becomes 90000 ms.
 */
data class ChapterDto(
    val name: String,
    val kind: String,
    @SerializedName("button_text")
    val buttonText: String,
    @SerializedName("begin_timestamp")
    val beginTimestampSec: Int,
    @SerializedName("end_timestamp")
    val endTimestampSec: Int,
) {
    // Timestamps are converted from seconds to milliseconds.
    fun toData() = Chapter(
        name = name,
        type = ChapterType.values().find { it.key == kind } ?: ChapterType.Chapter,
        buttonText = buttonText,
        beginTimestampMs = beginTimestampSec * 1000,
        endTimestampMs = endTimestampSec * 1000
    )
}
