/*
 * Turns movie or series detail DTOs into one flat, immutable title model and moves that model
 * between Android components through a hand-written Parcel format. The two companion factories
 * fill the same fields. Where a source lacks data they substitute empty lists, null or fixed
 * defaults, so callers never see null lists. writeToParcel and Creator.createFromParcel form a
 * strict pair: they must visit fields in the same order with the same encodings. Each nullable
 * primitive or enum is stored as an int flag, 0 for null and 1 for present, followed by the value
 * when present.
 */
package com.talnemex.common.content.base

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.movies.MovieDetailsDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.content.sharing.ContentSharingHelper
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Holds the display data for one title. All list fields are non-null and may be empty, and image
 * fields are null when the source has no matching image. Only fromSeriesDto sets numberOfSeasons;
 * fromMovieDto leaves it at its default of null.
 */
data class BaseVodInfo(
    override val id: String,
    override val slug: String,
    val name: String,
    val descriptionHtml: String,
    val actors: List<Person>,
    val directors: List<String>,
    val writers: List<String>,
    val presenters: List<String>,
    val composers: List<String>,
    val editors: List<String>,
    val producers: List<String>,
    val genres: List<String>,
    val countries: List<String>,
    val durationInMinutes: Int,
    val productionYear: Int?,
    val originalName: String,
    val languages: List<String>,
    val ratingItem: RatingItem?,
    val studios: List<String>,
    val genreIds: List<String>,
    val releaseDate: Date?,
    val rightHolder: String?,
    val marker: Marker?,
    val preview: Image?,
    val poster: Image?,
    val banner: Image?,
    val contentBackground: Image?,
    val contentBackground2By3: Image?,
    val contentBackground16By9: Image?,
    val contentLogo: Image?,
    val contentCards: Image?,
    val userRating: Float?,
    val imdbRating: Float?,
    val kinopoiskRating: Float?,
    val trailer: TrailerItem?,

    val catalogName: String?,
    val catalogLogo: Image?,
    val studioLogo: Image?,

    val share: String,
    val downloadable: Boolean,
    val storageTime: Int?,
    val numberOfSeasons: Int? = null
) : WithIdAndSlug, Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseVodInfo> = Creator()

        /**
         * The banner falls back to the poster when no banner image exists. originalName becomes ""
         * when it equals name, so a duplicate title is not stored. A productionYear of 0 or below
         * becomes null. languages uses the languages list when present and otherwise the single
         * language, if any. Blank or null studio names are dropped. genreIds keeps every genre
         * while genres drops entries with null names, so the two lists can differ in length.
         * Duration is truncated to whole minutes, so 5399 seconds gives 89. A null downloadable
         * flag becomes false.
         */
        fun fromMovieDto(dto: MovieDetailsDto) = BaseVodInfo(

            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            descriptionHtml = dto.descriptionHtml,
            actors = Person.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            presenters = CastMemberDto.presenters(dto.castMembers),
            composers = CastMemberDto.composers(dto.castMembers),
            editors = CastMemberDto.editors(dto.castMembers),
            producers = CastMemberDto.producers(dto.castMembers),
            ratingItem = RatingItem.fromDto(dto.certificationRatings),
            countries = dto.countries?.mapNotNull { it.name } ?: emptyList(),
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),

            genreIds = dto.genres?.map { it.id } ?: emptyList(),
            trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) },
            preview = Image.preview(dto.images),
            poster = Image.poster(dto.images),
            banner = (Image.banner(dto.images) ?: Image.poster(dto.images)),
            contentBackground = Image.contentBackground(dto.images),
            contentBackground2By3 = Image.contentBg2By3(dto.images),
            contentBackground16By9 = Image.contentBg16By9(dto.images),
            contentLogo = Image.contentLogo(dto.images),
            contentCards = Image.contentCards(dto.images),
            catalogName = dto.catalog?.name,
            languages = dto.languages
                ?.mapNotNull { it.name }
                ?: listOfNotNull(dto.language?.name),

            studios = dto.studios
                .map { it.name?.takeIf { it.isNotBlank() } }
                .mapNotNull { it },
            rightHolder = dto.rightHolder,
            originalName = dto.originalName.takeIf { it != dto.name }.orEmpty(),
            productionYear = dto.productionYear?.takeIf { it > 0 },
            userRating = RatingDto.user(dto.ratings),
            imdbRating = RatingDto.imdb(dto.ratings),
            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
            releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) },
            share = ContentSharingHelper.movieMessage(dto.slug, dto.name),
            catalogLogo = Image.logo(dto.catalog?.images),
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            durationInMinutes = TimeUnit.SECONDS.toMinutes(dto.durationSec ?: 0L).toInt(),
            downloadable = dto.downloadable ?: false,
            storageTime = dto.storageTime
        )

        /**
         * Mirrors fromMovieDto except for a few fields. languages comes only from the single
         * language field. durationInMinutes is fixed at 0 and downloadable at false. The share
         * text uses the series message builder. numberOfSeasons is the size of the seasons list,
         * so a series with no seasons gives 0, not null. The marker is the first Marker whose key
         * equals the first marker string; it is null when there are no markers or nothing matches.
         */
        fun fromSeriesDto(dto: SeriesDetailsDto) = BaseVodInfo(

            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            descriptionHtml = dto.descriptionHtml,
            actors = Person.actors(dto.castMembers),
            directors = CastMemberDto.directors(dto.castMembers),
            writers = CastMemberDto.writers(dto.castMembers),
            presenters = CastMemberDto.presenters(dto.castMembers),
            composers = CastMemberDto.composers(dto.castMembers),
            editors = CastMemberDto.editors(dto.castMembers),
            producers = CastMemberDto.producers(dto.castMembers),
            ratingItem = RatingItem.fromDto(dto.certificationRatings),
            countries = dto.countries?.mapNotNull { it.name } ?: emptyList(),
            genres = dto.genres?.mapNotNull { it.name } ?: emptyList(),

            genreIds = dto.genres?.map { it.id } ?: emptyList(),
            trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) },
            languages = listOfNotNull(dto.language?.name),

            preview = Image.preview(dto.images),
            poster = Image.poster(dto.images),
            banner = (Image.banner(dto.images) ?: Image.poster(dto.images)),
            contentBackground = Image.contentBackground(dto.images),
            contentBackground2By3 = Image.contentBg2By3(dto.images),
            contentBackground16By9 = Image.contentBg16By9(dto.images),
            contentLogo = Image.contentLogo(dto.images),
            contentCards = Image.contentCards(dto.images),
            catalogName = dto.catalog?.name,
            studios = dto.studios
                .map { it.name?.takeIf { it.isNotBlank() } }
                .mapNotNull { it },
            rightHolder = dto.rightHolder,
            originalName = dto.originalName.takeIf { it != dto.name }.orEmpty(),
            productionYear = dto.productionYear?.takeIf { it > 0 },
            userRating = RatingDto.user(dto.ratings),
            imdbRating = RatingDto.imdb(dto.ratings),
            kinopoiskRating = RatingDto.kinopoisk(dto.ratings),
            releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) },
            share = ContentSharingHelper.seriesMessage(dto.slug, dto.name),
            catalogLogo = Image.logo(dto.catalog?.images),
            studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
            marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
            durationInMinutes = 0,
            downloadable = false,
            storageTime = dto.storageTime,
            numberOfSeasons = dto.seasons.size,
        )
    }

    /**
     * Rebuilds a BaseVodInfo by reading the values in exactly the order writeToParcel wrote them.
     * Any reordering, or a field added on only one side, shifts every later read and yields
     * garbage or an exception.
     */
    class Creator : Parcelable.Creator<BaseVodInfo> {
        override fun createFromParcel(parcel: Parcel): BaseVodInfo {
            // The !! reads assume writeToParcel wrote a non-null value for every non-null
            // property. They throw NullPointerException if the parcel holds null at that position.
            return BaseVodInfo(
                id = parcel.readString()!!,
                slug = parcel.readString()!!,
                name = parcel.readString()!!,
                descriptionHtml = parcel.readString()!!,
                actors = kotlin.collections.ArrayList<Person>().also {
                    // The range end is evaluated once, so the count written by writeToParcel is
                    // consumed before the loop reads that many actors. For example, 3 is followed
                    // by three Person parcelables.
                    for (i in 0 until parcel.readInt()) {
                        // A class loader is passed because Person is an app class. Without it,
                        // unmarshalling may be unable to resolve the class outside the app's own
                        // loader.
                        it.add(parcel.readParcelable(BaseVodInfo::class.java.classLoader)!!)
                    }
                },
                directors = parcel.createStringArrayList()!!,
                writers = parcel.createStringArrayList()!!,
                presenters = parcel.createStringArrayList()!!,
                composers = parcel.createStringArrayList()!!,
                editors = parcel.createStringArrayList()!!,
                producers = parcel.createStringArrayList()!!,
                genres = parcel.createStringArrayList()!!,
                countries = parcel.createStringArrayList()!!,
                durationInMinutes = parcel.readInt(),
                productionYear = if (parcel.readInt() != 0) parcel.readInt() else null,
                originalName = parcel.readString()!!,
                languages = parcel.createStringArrayList()!!,
                ratingItem = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                studios = parcel.createStringArrayList()!!,
                genreIds = parcel.createStringArrayList()!!,
                releaseDate = parcel.readSerializable() as Date?,
                rightHolder = parcel.readString(),
                marker = if (parcel.readInt() != 0) Marker.valueOf(parcel.readString()!!) else null,
                preview = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                poster = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                banner = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                contentBackground = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                contentBackground2By3 = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                contentBackground16By9 = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                contentLogo = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                contentCards = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                userRating = if (parcel.readInt() != 0) parcel.readFloat() else null,
                imdbRating = if (parcel.readInt() != 0) parcel.readFloat() else null,
                kinopoiskRating = if (parcel.readInt() != 0) parcel.readFloat() else null,
                trailer = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                catalogName = parcel.readString(),
                catalogLogo = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                studioLogo = parcel.readParcelable(BaseVodInfo::class.java.classLoader),
                share = parcel.readString()!!,
                downloadable = parcel.readInt() != 0,
                storageTime = if (parcel.readInt() != 0) parcel.readInt() else null,
                numberOfSeasons = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        /**
         * Returns an empty array of the requested size, as Parcelable.Creator requires for typed
         * array unmarshalling.
         */
        override fun newArray(size: Int): Array<BaseVodInfo?> = arrayOfNulls(size)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes every field in declaration order. The layout is positional with no keys, so
     * Creator.createFromParcel must read the same sequence.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(slug)
        out.writeString(name)
        out.writeString(descriptionHtml)
        // The actor count is written first so the reader knows how many Person parcelables follow.
        out.writeInt(actors.size)
        actors.forEach { out.writeParcelable(it, flags) }
        out.writeStringList(directors)
        out.writeStringList(writers)
        out.writeStringList(presenters)
        out.writeStringList(composers)
        out.writeStringList(editors)
        out.writeStringList(producers)
        out.writeStringList(genres)
        out.writeStringList(countries)
        out.writeInt(durationInMinutes)
        // productionYear 2015 is written as the ints 1 then 2015, and null as a single 0. The
        // reader checks the flag before deciding whether to read a second int.
        if (productionYear == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(productionYear)
        }
        out.writeString(originalName)
        out.writeStringList(languages)
        out.writeParcelable(ratingItem, flags)
        out.writeStringList(studios)
        out.writeStringList(genreIds)
        // Date is written through Java serialization, which also accepts null. The reader casts
        // the result back to Date?.
        out.writeSerializable(releaseDate)
        out.writeString(rightHolder)
        // The marker is stored by its enum constant name. On read, Marker.valueOf throws
        // IllegalArgumentException if the name no longer matches a constant.
        if (marker == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(marker.name)
        }
        out.writeParcelable(preview, flags)
        out.writeParcelable(poster, flags)
        out.writeParcelable(banner, flags)
        out.writeParcelable(contentBackground, flags)
        out.writeParcelable(contentBackground2By3, flags)
        out.writeParcelable(contentBackground16By9, flags)
        out.writeParcelable(contentLogo, flags)
        out.writeParcelable(contentCards, flags)
        // Each of the three ratings uses its own flag, so any of them can be absent on its own.
        // For example, no IMDb rating but a user rating of 4.5 writes 1, 4.5, 0 and then the
        // Kinopoisk entry.
        if (userRating == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeFloat(userRating)
        }
        if (imdbRating == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeFloat(imdbRating)
        }
        if (kinopoiskRating == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeFloat(kinopoiskRating)
        }
        out.writeParcelable(trailer, flags)
        out.writeString(catalogName)
        out.writeParcelable(catalogLogo, flags)
        out.writeParcelable(studioLogo, flags)
        out.writeString(share)
        // The boolean is encoded as an int, and the reader treats any non-zero value as true.
        out.writeInt(if (downloadable) 1 else 0)
        if (storageTime == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(storageTime)
        }
        // numberOfSeasons is the last entry in the layout. A new property must be added to both
        // the writer and Creator in the same position.
        if (numberOfSeasons == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(numberOfSeasons)
        }
    }
}
