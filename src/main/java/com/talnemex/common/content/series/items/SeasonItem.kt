/*
 * Holds a season's number and its episode items, built from DTOs through fromDto or restored from
 * a Parcel. Parceling is written by hand. The episode count is written first and then each episode
 * in turn, and createFromParcel reads them back in that same order. contentName reuses the slug.
 */
package com.talnemex.common.content.series.items

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.features.downloads.Downloadable
import com.talnemex.difflist.WithIdAndSlug

data class SeasonItem(
    override val id: String,
    override val slug: String,
    val number: Int,
    val episodes: List<EpisodeInSeriesItem>
) : Downloadable, WithIdAndSlug, Parcelable {

    override val contentName get() = slug

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(slug)
            writeInt(number)
            // The count lets the reader know how many episodes follow. An empty list writes only
            // 0.
            writeInt(episodes.size)
            episodes.forEach { it.writeToParcel(this, flags) }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeasonItem> {
            override fun createFromParcel(parcel: Parcel): SeasonItem {
                // The strings are read back in write order. If a null string is read, the !!
                // operator throws a NullPointerException.
                return SeasonItem(
                    id = parcel.readString()!!,
                    slug = parcel.readString()!!,
                    number = parcel.readInt(),
                    episodes = Array<EpisodeInSeriesItem>(parcel.readInt()) {
                        // Each call reads one whole episode in sequence from the shared parcel
                        // position.
                        EpisodeInSeriesItem.CREATOR.createFromParcel(parcel)
                    }.toList()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SeasonItem>(size)
        }

        /**
         * Every episode is given this season's DTO and the series DTO.
         */
        fun fromDto(dto: SeasonDto, seriesDto: SeriesDetailsDto) = SeasonItem(
            id = dto.id,
            slug = dto.slug,
            number = dto.number,
            episodes = dto.episodes.map { EpisodeInSeriesItem.fromDto(it, dto, seriesDto) }
        )
    }
}
