/*
 * Turns ExoPlayer track groups into ExoTrack lists described by PlayerTrackInfo. Each group first
 * becomes one list with an entry per format. The lists of several groups are then flattened and
 * renumbered by prepareAudioTracks or prepareVideoTracks. Audio tracks that share a language are
 * told apart by a suffix, while video tracks are reduced to one per pixel area.
 */
package com.talnemex.exo.player

import com.google.android.exoplayer2.source.TrackGroup
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

/**
 * Each format at position index becomes an audio track with id 200 + index. ExoTrack keeps the
 * group and the index so the track can be traced back to its format.
 */
fun TrackGroup.toAudioTrackList(): List<ExoTrack> {
    return buildList(length) {
        repeat(length) { index ->
            val format = getFormat(index)
            if(LogTv.hasActiveLoggers()){
                LogTv.i(Log.createTag(), "[np]   track language ${format.language} label: ${format.label} codecs: ${format.codecs}")
            }
            // Audio tracks use type 2 and ids starting at 200
            val trackInfo = PlayerTrackInfo(
                2,
                false,
                format.bitrate,
                format.label,
                format.language,
                0,
                0,
                0L,
                200 + index
            )
            this += ExoTrack(trackInfo, this@toAudioTrackList, index)
        }
    }
}

/**
 * Width is the stored width scaled by the pixel aspect ratio, so a 960x1080 format with ratio 2.0
 * reports 1920.
 */
fun TrackGroup.toVideoTrackList(): List<ExoTrack> {
    return buildList(length) {
        repeat(length) { index ->
            val format = getFormat(index)
            // Video tracks use type 1 and ids starting at 100
            val trackInfo = PlayerTrackInfo(
                1,
                false,
                format.bitrate,
                format.label,
                format.language,
                (format.width * format.pixelWidthHeightRatio).toInt(),
                format.height,
                0L,
                100 + index
            )
            this += ExoTrack(trackInfo, this@toVideoTrackList, index)
        }
    }
}

// Tracks sharing a language get "#n" appended to the language of every track after the first
fun List<List<ExoTrack>>.prepareAudioTracks(): List<ExoTrack> {
    // Ids are renumbered before grouping, so renamed tracks keep unique ids. Output is regrouped
    // by language in order of first appearance, so three "en" tracks become "en", "en#2" and
    // "en#3".
    return flatten()
        .makeIds()
        .groupBy { it.trackInfo.language }
        .map { (language, tracks) ->
            if (tracks.size <= 1) tracks
            else tracks.mapIndexed { index, track ->
                if (index > 0) {
                    track.copy(
                        trackInfo = PlayerTrackInfo(
                            2,
                            false,
                            track.trackInfo.bitrate,
                            track.trackInfo.name,
                            "$language#${index + 1}",
                            0,
                            0,
                            0L,
                            track.trackInfo.id
                        )
                    )
                } else track
            }
        }
        .flatten()
}

// Keeps one track per resolution, highest bitrate first
fun List<List<ExoTrack>>.prepareVideoTracks(): List<ExoTrack> {
    // distinctBy keeps the first track for each width*height product in flattened order, before
    // sorting. So a later 1280x720 at 5 Mbps is dropped if a 1280x720 at 3 Mbps came first.
    return flatten()
        .makeIds()
        .distinctBy { it.trackInfo.width * it.trackInfo.height }
        .sortedByDescending { it.trackInfo.bitrate }
}

/**
 * Ids become trackType * 100 plus the position in the combined list: the third video track gets
 * 102 and the first audio track gets 200.
 */
private fun List<ExoTrack>.makeIds(): List<ExoTrack> = mapIndexed { index, track ->
    track.copy(
        trackInfo = PlayerTrackInfo(
            track.trackInfo.trackType,
            track.trackInfo.isPlayback,
            track.trackInfo.bitrate,
            track.trackInfo.name,
            track.trackInfo.language,
            track.trackInfo.width,
            track.trackInfo.height,
            0L,
            track.trackInfo.trackType * 100 + index
        )
    )
}
