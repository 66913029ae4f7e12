/*
 * Turns a trailer DTO into a parcelable, serializable item linked to the movie or series it
 * belongs to. The companion's fromDto overloads build the identity, playback info and preview
 * image, falling back to a parent image when the trailer has none of its own. writeToParcel and
 * Creator must write and read the fields in the same order.
 */
package com.talnemex.common.content.stream.trailer

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ImageDto
import com.talnemex.common.content.movies.MovieDetailsDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import java.io.Serializable

data class TrailerItem(
        override val identity: ContentIdentity,
        override val playableInfo: PlayableContentInfo,
        val parentIdentity: ContentIdentity,
        val parentSlug: String,
        val name: String,
        val preview: Image?
) : WithPlayableContentInfo, WithContentIdentity, Serializable, Parcelable {
    /**
     * Derived from identity at construction; the parcel stores only identity, so id is rebuilt
     * from it when read back.
     */
    override val id = identity.id

    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order; Creator.createFromParcel reads them back in exactly
     * this order, so a change here must be mirrored there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        identity.writeToParcel(out, flags)
        playableInfo.writeToParcel(out, flags)
        parentIdentity.writeToParcel(out, flags)
        out.writeString(parentSlug)
        out.writeString(name)
        // Presence flag precedes the optional preview
        if (preview == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            preview.writeToParcel(out, flags)
        }
    }

    /**
     * Reads back what writeToParcel wrote: the two `!!` hold because parentSlug and name are
     * non-null when written, and the int before the preview is the presence flag, 0 meaning null.
     */
    class Creator : Parcelable.Creator<TrailerItem> {
        override fun createFromParcel(parcel: Parcel) = TrailerItem(
                ContentIdentity.CREATOR.createFromParcel(parcel),
                parcelableCreator<PlayableContentInfo>().createFromParcel(parcel),
                ContentIdentity.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<TrailerItem>(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which Android's Parcelable machinery looks up by
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TrailerItem> = Creator()

        fun fromDto(dto: TrailerDto, movie: MovieDetailsDto): TrailerItem =
                fromDto(dto, ContentIdentity.movie(movie.id), movie.slug, movie.images)

        fun fromDto(dto: TrailerDto, series: SeriesDetailsDto): TrailerItem =
                fromDto(dto, ContentIdentity.series(series.id), series.slug, series.images)


        fun fromDto(dto: TrailerDto, parentIdentity: ContentIdentity, parentSlug: String, previewImages: List<ImageDto>? = null): TrailerItem {
            // Uses the trailer's own images when Image.all returns non-null, otherwise
            // Image.preview of the parent's images, which may also be null.
            val images = Image.all(dto.images) ?: Image.preview(previewImages)
            return TrailerItem(
                    ContentIdentity.trailer(dto.id),
                    PlayableContentInfo.fromTrailer(dto, images),
                    parentIdentity,
                    parentSlug,
                    dto.name,
                    images)
        }

        /**
         * Same as above but takes a ready Image as the fallback, and uses "trailer" as the slug
         * when none is given.
         */
        fun fromDto(dto: TrailerDto, parentIdentity: ContentIdentity, parentSlug: String? = null, image: Image? = null): TrailerItem {
            val images = Image.all(dto.images) ?: image
            return TrailerItem(
                    ContentIdentity.trailer(dto.id),
                    PlayableContentInfo.fromTrailer(dto, images),
                    parentIdentity,
                    parentSlug ?: "trailer",
                    dto.name,
                    images)
        }
    }
}
