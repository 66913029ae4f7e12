/*
 * Lists the catalog content kinds, each with the string key that identifies it, and maps incoming
 * type strings back to a kind. Being Parcelable lets a kind be written into a Parcel.
 */
package com.talnemex.common.content

import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ContentType(override val key: String) : WithKey, Parcelable {
    CHANNELS("channels"),
    MOVIES("movies"),
    SERIES("series"),
    SEASONS("seasons"),
    EPISODES("episodes"),
    AUDIOSHOWS("audio_shows"),
    RADIO_STATIONS("radio_stations"),
    PROGRAM_EVENTS("program_events"),
    ACTORS("actors"),
    NEWS("news"),
    MATCH("match"),
    /**
     * The key contains a slash, so lookup matches only this exact string.
     */
    HIGHLIGHT("competitions/highlights"),
    TRAILER("extra_videos"),
    PAGES("pages"),
    SMALL_BANNER("small_banner"),
    AUDIOSHOW_PARTS("parts");

    /**
     * For example, "movies" matches MOVIES by key and "movie" matches it through the alias;
     * "seasons" has no alias, so "season" returns null, as does any other unmatched string.
     */
    companion object {
        // Matches the key first, then falls back to singular aliases
        fun castFromString(type: String): ContentType? = ContentType.values().firstOrNull { it.key == type }
            ?: when (type) {
                "channel" -> ContentType.CHANNELS
                "program_event" -> ContentType.PROGRAM_EVENTS
                "movie" -> ContentType.MOVIES
                "episode" -> ContentType.EPISODES
                "person" -> ContentType.ACTORS
                "trailer" -> ContentType.TRAILER
                "audio_show" -> ContentType.AUDIOSHOWS
                "audio_shows_parts" -> ContentType.AUDIOSHOW_PARTS
                "radio_station" -> ContentType.RADIO_STATIONS
                else -> null
            }
    }
}
