/*
 * Models the player's content as a closed set of states, each carrying the ContentIdentity of what
 * is being played. Loading, Offline, Unavailable and Error take that identity directly. Each Ready
 * subtype wraps a typed details item and derives its identity from it. Because the hierarchy is
 * sealed, a when over a status can cover every case without an else branch.
 */
package com.talnemex.common.player.states

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.news.NewsDetailsItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.sport.items.MatchDetailsItem
import com.talnemex.common.content.sport.items.MatchHighlightItem
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.common.features.downloads.DownloadItem

sealed class PlayerContentStatus {
    /**
     * Every state exposes this, so callers can tell which content a status refers to whatever
     * state it is in.
     */
    abstract val contentIdentity: ContentIdentity

    data class Loading(override val contentIdentity: ContentIdentity) : PlayerContentStatus()

    /**
     * T is bounded by WithPlayableContentInfo, and each subclass fixes T so that item comes back
     * typed without casts.
     */
    sealed class Ready<T : WithPlayableContentInfo> : PlayerContentStatus() {
        abstract val item: T

        data class Channel(override val item: ChannelDetailsItem) : Ready<ChannelDetailsItem>() {
            /**
             * The identity is computed once, at construction, from item.id. Since it is declared
             * in the class body, it is left out of the generated equals, hashCode, copy and
             * toString.
             */
            override val contentIdentity: ContentIdentity = ContentIdentity.channel(item.id)
        }

        data class Event(override val item: EventDetailsItem) : Ready<EventDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.event(item.id)
        }

        data class Movie(override val item: MovieDetailsItem) : Ready<MovieDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.movie(item.id)
        }

        data class Match(override val item: MatchDetailsItem) : Ready<MatchDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.match(item.id)
        }

        data class Series(override val item: SeriesDetailsItem) : Ready<SeriesDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.series(item.id)
        }

        data class Audioshow(override val item: AudioshowDetailsItem) : Ready<AudioshowDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.audioshow(item.id)
        }

        data class Highlight(override val item: MatchHighlightItem) : Ready<MatchHighlightItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.highlight(item.id)
        }

        data class News(override val item: NewsDetailsItem) : Ready<NewsDetailsItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.news(item.id)
        }

        data class Trailer(override val item: TrailerItem) : Ready<TrailerItem>() {
            override val contentIdentity: ContentIdentity = ContentIdentity.trailer(item.id)
        }

        data class Downloaded(override val item: DownloadItem) : Ready<DownloadItem>() {
            /**
             * Downloaded reuses the identity stored on the download rather than building one from
             * an id, so it can stand for any content kind.
             */
            override val contentIdentity: ContentIdentity = item.identity
        }

        /**
         * Each item type keeps its slug in a different place: directly on Series and Movie, under
         * info for Channel, Match, Audioshow and News, and under playableInfo.content for Trailer.
         * Event, Highlight and Downloaded fall to else and return null.
         */
        fun getSlug(): String? = when (this) {
            is Channel -> item.info.slug
            is Series -> item.slug
            is Movie -> item.slug
            is Match -> item.info.slug
            is Audioshow -> item.info.slug
            is News -> item.info.slug
            is Trailer -> item.playableInfo.content.slug
            else -> null
        }
    }

    data class Offline(override val contentIdentity: ContentIdentity) : PlayerContentStatus()

    data class Unavailable(override val contentIdentity: ContentIdentity) : PlayerContentStatus()

    /**
     * Two Error values are equal only when both the identity and errorMessage match.
     */
    data class Error(override val contentIdentity: ContentIdentity, val errorMessage: String) : PlayerContentStatus()
}
