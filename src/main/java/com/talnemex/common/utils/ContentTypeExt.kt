/*
 * Maps each content type to the string resource for its plural label. The when has no else branch,
 * so it must name every constant, and a new constant will not compile until it is added here.
 */
package com.talnemex.common.utils

import com.talnemex.common.R
import com.talnemex.common.content.ContentType

fun ContentType.getTextPluralRes() = when (this) {
    ContentType.CHANNELS -> R.string.channels
    ContentType.MOVIES -> R.string.movies
    ContentType.SERIES -> R.string.series_plural
    ContentType.SEASONS -> R.string.seasons
    ContentType.EPISODES -> R.string.episodes
    ContentType.AUDIOSHOWS -> R.string.audioshows
    ContentType.RADIO_STATIONS -> R.string.radiostations
    ContentType.PROGRAM_EVENTS -> R.string.program_events
    ContentType.ACTORS -> R.string.actors
    ContentType.NEWS -> R.string.news
    ContentType.MATCH -> R.string.matches
    ContentType.HIGHLIGHT -> R.string.highlights
    ContentType.TRAILER -> R.string.trailers
    // Audioshow parts reuse the audioshows label.
    ContentType.AUDIOSHOW_PARTS -> R.string.audioshows
    // Pages and small banners have no plural label of their own and show the unknown string.
    ContentType.PAGES -> R.string.unknown
    ContentType.SMALL_BANNER -> R.string.unknown
}
