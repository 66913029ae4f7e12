/*
 * Holds the display data for one content card and turns it into and out of an Android Parcel.
 * Instances come from fromDto, which maps a CardDto, or from fromWatchProgressItemDto, which also
 * attaches watch progress; placeHolder builds empty cards that have no title. writeToParcel and
 * CREATOR.createFromParcel handle the fields one by one, so they must agree on order and on the
 * presence flags that come before nullable values. The nested Ratings type is parcelled the same
 * way, as part of the card.
 */
package com.talnemex.common.content.cards

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.dtos.RatingDto
import com.talnemex.common.content.continuewatching.WatchProgressItemDto
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

/**
 * The id comes from WithId, and the class is parcelled by hand below rather than generated, so any
 * added field must be written and read at the same position in both methods.
 */
data class CardInfo(
    override val id: String,
    val title: String?,
    val subtitle: String? = null,
    val focusedTitle: String? = null,
    val focusedSubtitle: String? = null,
    val resourceId: String?,
    val overlayHeader: String? = null,
    val overlayText: String? = null,
    val releaseDate: Date? = null,
    val deeplink: String?,
    val inappropriate: Boolean,
    val modification: Modification = Modification.DEFAULT,
    val progress: Progress?,
    val contentType: ContentType?,
    val displayCatalogHeader: Boolean = false,
    val ageRestrictionTag: String? = null,
    val studioIcon: Image? = null,
    val contentImage: CardImages,
    val cardIcon: ThemedImage = ThemedImage(),
    val label: Label? = null,
    val hasReminder: Boolean? = null,
    val ratings: Ratings? = null,
    val contentTag: String? = null,
    val mutable: Boolean = false,
    val streamItem: PreviewItem? = null,
    val imageShape: ImageShapeType = ImageShapeType.UNDEFINED,
) : Parcelable, WithId {
    /**
     * The value is computed on first access and then kept for the instance; a card whose
     * contentType is RADIO_STATIONS is a circle even when imageShape is SQUARE, since either
     * condition is enough.
     */
    val isCircleShape by lazy { setOf(ContentType.ACTORS, ContentType.AUDIOSHOWS, ContentType.RADIO_STATIONS).contains(contentType) || imageShape == ImageShapeType.CIRCLE }
    /**
     * Cards built by placeHolder have a null title and are built with an empty image list.
     */
    val isPlaceHolder: Boolean
        get() = title == null && contentImage.isEmpty()

    /**
     * Non-null only when both resourceId and contentType are present; a card missing either one
     * yields null.
     */
    val contentIdentity: ContentIdentity?
        get() = if (resourceId != null && contentType != null) ContentIdentity(resourceId, contentType) else null

    /**
     * Each key is the string exposed through WithKey; when parcelled, the constant's name is used
     * instead, not its key.
     */
    enum class Modification(override val key: String) : WithKey {
        DEFAULT("default"),
        ANNOUNCEMENT("announcement_mod"),
        CATCHUP("catchup"),
        CURRENT("current"),
        PAST("past"),
        FUTURE("future"),
        HIGHLIGHT("highlight");

        companion object {
            /**
             * Event and match variants collapse onto one constant, so "past_match", "past_event"
             * and "past" all give PAST; null and any unknown string fall back to DEFAULT.
             */
            fun fromDto(value: String?) =
                when (value) {
                    "catchup_event", "catchup_match", "catchup" -> CATCHUP
                    "current_event", "current_match", "current" -> CURRENT
                    "past_event", "past_match", "past" -> PAST
                    "future_event", "future_match", "future" -> FUTURE
                    "highlight" -> HIGHLIGHT
                    "announcement_mod" -> ANNOUNCEMENT
                    "default" -> DEFAULT
                    else -> DEFAULT
                }
        }
    }

    /**
     * fromDto picks the constant whose key equals the DTO string, and any unmatched value becomes
     * UNDEFINED.
     */
    enum class ImageShapeType(override val key: String): WithKey {
        SQUARE("square"),
        CIRCLE("circle"),
        UNDEFINED("undefined");
    }

    data class Ratings(
        val userRating: Float?,
        val imdbRating: Float?,
        val kinopoiskRating: Float?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Each rating is written as a presence int and then the float only when present, so
         * userRating null with imdbRating 7.5 writes 0, 1, 7.5, and then the kinopoisk pair;
         * CREATOR reads the three pairs back in this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (userRating != null) 1 else 0)
            userRating?.let { out.writeFloat(it) }
            out.writeInt(if (imdbRating != null) 1 else 0)
            imdbRating?.let { out.writeFloat(it) }
            out.writeInt(if (kinopoiskRating != null) 1 else 0)
            kinopoiskRating?.let { out.writeFloat(it) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Ratings> {
                override fun createFromParcel(parcel: Parcel): Ratings =
                    Ratings(
                        if (parcel.readInt() != 0) parcel.readFloat() else null,
                        if (parcel.readInt() != 0) parcel.readFloat() else null,
                        if (parcel.readInt() != 0) parcel.readFloat() else null
                    )

                override fun newArray(size: Int): Array<Ratings?> =
                    arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here is the read order in CREATOR; a nullable object field writes a 1 or 0
     * flag first and its own data only when the flag is 1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(focusedTitle)
        out.writeString(focusedSubtitle)
        out.writeString(resourceId)
        out.writeString(overlayHeader)
        out.writeString(overlayText)
        // The Date goes through Java serialization, so null is handled by writeSerializable itself
        // without a separate flag.
        out.writeSerializable(releaseDate)
        out.writeString(deeplink)
        out.writeInt(if (inappropriate) 1 else 0)
        // The constant name is stored, and CREATOR restores it with valueOf, which throws for a
        // name that no constant has.
        out.writeString(modification.name)
        out.writeParcelable(progress, flags)
        // ContentType writes its own data after the flag and is read back through the parcelize
        // creator.
        out.writeInt(if (contentType != null) 1 else 0)
        contentType?.writeToParcel(out, flags)
        out.writeInt(if (displayCatalogHeader) 1 else 0)
        out.writeString(ageRestrictionTag)
        out.writeInt(if (studioIcon != null) 1 else 0)
        studioIcon?.writeToParcel(out, flags)
        contentImage.writeToParcel(out, flags)
        cardIcon.writeToParcel(out, flags)
        out.writeInt(if (label != null) 1 else 0)
        label?.writeToParcel(out, flags)
        // A nullable Boolean takes two ints: a presence flag and then 1 or 0, which keeps null,
        // true and false apart.
        out.writeInt(if (hasReminder != null) 1 else 0)
        hasReminder?.let { out.writeInt(if (it) 1 else 0) }
        out.writeInt(if (ratings != null) 1 else 0)
        ratings?.writeToParcel(out, flags)
        out.writeString(contentTag)
        out.writeInt(if (mutable) 1 else 0)
        out.writeInt(if (streamItem != null) 1 else 0)
        streamItem?.writeToParcel(out, flags)
        out.writeString(imageShape.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardInfo> {
            override fun createFromParcel(parcel: Parcel): CardInfo {
                // The reads follow writeToParcel field by field; id, modification and imageShape
                // are asserted non-null, so a null string at any of those positions throws.
                return CardInfo(
                    id = parcel.readString()!!,
                    title = parcel.readString(),
                    subtitle = parcel.readString(),
                    focusedTitle = parcel.readString(),
                    focusedSubtitle = parcel.readString(),
                    resourceId = parcel.readString(),
                    overlayHeader = parcel.readString(),
                    overlayText = parcel.readString(),
                    releaseDate = parcel.readSerializable() as Date?,
                    deeplink = parcel.readString(),
                    inappropriate = parcel.readInt() != 0,
                    modification = Modification.valueOf(parcel.readString()!!),
                    progress = parcel.readParcelable(CardInfo::class.java.classLoader),
                    contentType = if (parcel.readInt() != 0) parcelableCreator<ContentType>().createFromParcel(parcel) else null,
                    displayCatalogHeader = parcel.readInt() != 0,
                    ageRestrictionTag = parcel.readString(),
                    studioIcon = if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
                    contentImage = CardImages.CREATOR.createFromParcel(parcel),
                    cardIcon = ThemedImage.CREATOR.createFromParcel(parcel),
                    label = if (parcel.readInt() != 0) Label.CREATOR.createFromParcel(parcel) else null,
                    hasReminder = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    ratings = if (parcel.readInt() != 0) Ratings.CREATOR.createFromParcel(parcel) else null,
                    contentTag = parcel.readString(),
                    mutable = parcel.readInt() != 0,
                    streamItem = if (parcel.readInt() != 0) PreviewItem.CREATOR.createFromParcel(parcel) else null,
                    imageShape = ImageShapeType.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int): Array<CardInfo?> = arrayOfNulls(size)
        }

        /**
         * Each index gives a distinct id, so index 3 yields "placeholder_3"; the title and image
         * list are empty, which makes isPlaceHolder true, and contentType is fixed to CHANNELS.
         */
        fun placeHolder(index: Int) =
            CardInfo(
                id = "placeholder_$index",
                title = null,
                resourceId = null,
                deeplink = null,
                contentImage = CardImages(emptyList(), false),
                inappropriate = false,
                contentType = ContentType.CHANNELS,
                progress = null
            )

        /**
         * Only the first certification tag, the first content tag and the first label that
         * Label.fromDto accepts are kept. Images are blurred only when the DTO is inappropriate
         * and blurInappropriateCards is on in the global config. A missing displayCatalogHeader
         * counts as false. As an example, modification "current_match" with a blank subtitle
         * becomes CURRENT, and the copy then takes its subtitle from additionalText.
         */
        fun fromDto(dto: CardDto, progress: Progress? = null): CardInfo {
            return CardInfo(
                id = dto.id,
                title = dto.title,
                subtitle = dto.subtitle,
                focusedTitle = dto.focusedTitle,
                focusedSubtitle = dto.focusedSubtitle,
                resourceId = dto.resourceId,
                overlayHeader = dto.overlayHeader,
                overlayText = dto.overlayText,
                releaseDate = dto.releaseDate?.let(DateFormatHelper::parseDateString),
                deeplink = dto.deeplink,
                inappropriate = dto.inappropriate,
                modification = Modification.fromDto(dto.modification),
                progress = progress,
                contentType = dto.resourceType?.let { ContentType.castFromString(it) },
                displayCatalogHeader = dto.displayCatalogHeader ?: false,
                ageRestrictionTag = (dto.certificationTags ?: emptyList()).firstOrNull(),
                studioIcon = dto.studioIcon?.let { Image.all(listOfNotNull(it)) },
                contentImage = CardImages(dto.images, dto.inappropriate && globalConfig.baseConfig.blurInappropriateCards),
                mutable = dto.mutable,
                label = dto.labels.orEmpty().firstNotNullOfOrNull { Label.fromDto(it) },
                cardIcon = ThemedImage(
                    imageLightTheme = Image.all(listOfNotNull(dto.cardIcon)),
                    imageDarkTheme = Image.all(listOfNotNull(dto.cardIconDarkTheme)),
                ),
                ratings = dto.ratings?.let { Ratings(userRating = RatingDto.user(it), imdbRating = RatingDto.imdb(it), kinopoiskRating = RatingDto.kinopoisk(it)) },
                contentTag = dto.contentTags?.firstOrNull(),
                imageShape = ImageShapeType.values().find { it.key == dto.imageShape } ?: ImageShapeType.UNDEFINED
            ).let { card ->
                // Event-like cards without a subtitle show the additional text instead
                if (card.subtitle.isNullOrBlank() && card.modification in listOf(Modification.PAST, Modification.CURRENT, Modification.CATCHUP, Modification.FUTURE)) card.copy(subtitle = dto.additionalText) else card
            }
        }

        /**
         * Progress is percentsWatched divided by 100 and wrapped as Progress.Static; all other
         * fields come from the nested card DTO through fromDto.
         */
        fun fromWatchProgressItemDto(dto: WatchProgressItemDto): CardInfo =
            fromDto(dto.card, Progress.Static(dto.percentsWatched / 100))
    }
}
