/*
 * Wraps a movie's catalog info and playback info for the details screen and for download content
 * details, with optional favorite and vote state that start as null. The identifiers it exposes
 * come straight from the catalog info.
 */
package com.talnemex.common.content.movies

import android.os.Parcelable
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.votes.VoteItem
import com.talnemex.common.features.downloads.ContentDetails
import kotlinx.parcelize.Parcelize

@Parcelize
data class MovieDetailsItem(
    val isFavorite: Boolean? = null,
    val vote: VoteItem? = null,
    val info: BaseVodInfo,
    override val playableInfo: PlayableContentInfo
) : ContentDetails, WithPlayableContentInfo, Parcelable {

    /**
     * id and slug are copied from info once, when the object is built, while contentName reads
     * info.name on every access.
     */
    override val id = info.id
    override val slug = info.slug
    override val contentName: String
        get() = info.name

    companion object {
        /**
         * Both the catalog info and the playable info are built from the same DTO, so isFavorite
         * and vote stay null.
         */
        fun fromDto(dto: MovieDetailsDto) = MovieDetailsItem(
            info = BaseVodInfo.fromMovieDto(dto),
            playableInfo = PlayableContentInfo.fromMovieDto(dto)
        )
    }
}
