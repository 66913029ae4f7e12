/*
 * Models purchased items as a sealed set of five kinds: movie, series, season, audioshow and
 * channel. Each kind takes from its constructor only the images it can have and fixes the rest to
 * null, so callers can read preview, poster and logo on any item without checking its kind. Each
 * kind builds its content identity from an id when it is created.
 */
package com.talnemex.common.content.purchases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithIdAndSlug

import java.io.Serializable

sealed class PurchasedContent : WithIdAndSlug, WithContentIdentity, Serializable {
    abstract override val id: String
    abstract override val slug: String
    abstract val title: String
    abstract val preview: Image?
    abstract val poster: Image?
    abstract val logo: Image?

    data class Movie(
        override val id: String,
        override val slug: String,
        override val title: String,
        override val preview: Image?,
        override val poster: Image?
    ) : PurchasedContent() {
        override val logo: Image? = null
        // The identity is built once, at construction, from the movie's own id.
        override val identity = ContentIdentity.movie(id)
    }

    data class Series(
        override val id: String,
        override val slug: String,
        override val title: String,
        override val preview: Image?,
        override val poster: Image?
    ) : PurchasedContent() {
        override val logo: Image? = null
        override val identity = ContentIdentity.series(id)
    }

    data class Season(
        override val id: String,
        override val slug: String,
        val seriesTitle: String,
        val number: Int,
        override val preview: Image?,
        override val poster: Image?,
        val seriesId: String
    ) : PurchasedContent() {
        override val title: String = seriesTitle
        override val logo: Image? = null
        /**
         * A season uses the series title as its title and takes its identity from seriesId rather
         * than its own id, so it resolves to the parent series.
         */
        override val identity = ContentIdentity.series(seriesId)
    }

    data class Audioshow(
        override val id: String,
        override val slug: String,
        override val title: String,
        override val logo: Image?
    ) : PurchasedContent() {
        /**
         * Audioshows carry a logo only.
         */
        override val preview: Image? = null
        override val poster: Image? = null
        override val identity = ContentIdentity.audioshow(id)
    }

    data class Channel(
        override val id: String,
        override val slug: String,
        override val title: String,
        override val preview: Image?,
        val logoLightTheme: Image?,
        val logoDarkTheme: Image?,
        override val logo: Image? = logoLightTheme
    ) : PurchasedContent() {
        override val poster: Image? = null
        override val identity = ContentIdentity.channel(id)
    }
}
