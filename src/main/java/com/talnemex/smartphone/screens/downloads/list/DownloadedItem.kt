/*
 * Models the rows of the downloads list as a closed set of four kinds: audioshows, episodes,
 * movies and series. Each kind supplies an id, slug and display name for the WithIdAndSlug
 * contract. Audioshows and series hold these values directly, while episodes and movies take them
 * from a wrapped DownloadItem.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.content.images.Image
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.WithIdAndSlug
import java.util.Date

sealed class DownloadedItem(
    private val accessGranted: Boolean = false
) : WithIdAndSlug {
    abstract val name: String

    data class Audioshow(
        override val id: String,
        override val slug: String?,
        override val name: String,
        val cover: Image?,
        private val downloadedPartsCount: Int,
    ) : DownloadedItem()

    /**
     * Id, slug and name are getters rather than constructor fields, so data-class equality
     * compares only the wrapped item.
     */
    data class Episode(val item: DownloadItem.Episode) : DownloadedItem() {
        override val id: String get() = item.id
        override val slug: String? get() = item.slug
        override val name: String get() = item.name
    }

    /**
     * Equality covers both the wrapped item and expiresAt, so a changed expiry gives a distinct
     * value.
     */
    data class Movie(
        val item: DownloadItem.Movie,
        val expiresAt: Date?
    ) : DownloadedItem() {
        override val id: String get() = item.id
        override val slug: String? get() = item.slug
        override val name: String get() = item.name
    }

    /**
     * Unlike Audioshow, both counts here are public.
     */
    data class Series(
        override val id: String,
        override val slug: String?,
        override val name: String,
        val preview: Image?,
        val downloadedEpisodesCount: Int,
        val unavailableEpisodesCount: Int
    ) : DownloadedItem()
}
