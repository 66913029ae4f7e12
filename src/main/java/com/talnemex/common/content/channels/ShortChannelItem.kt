/*
 * Holds a compact channel model that is built from its transfer object and shown as a content
 * card. fromDto resolves the images, catchup period and marker, and keeps only the ids of the
 * language, genres and countries. toCardInfo puts the channel position in the card title when one
 * is present. The item is Parcelable and Serializable, and its identity is recomputed rather than
 * parcelled.
 */
package com.talnemex.common.content.channels

import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.Label
import com.talnemex.common.content.base.Marker
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.channels.dtos.ShortChannelDto
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.difflist.WithIdAndSlug
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class ShortChannelItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val favorite: Boolean,
    val logo: ThemedImage,
    val preview: Image?,
    val catchupPeriod: PeriodItem?,
    val marker: Marker?,
    val dvbPosition: Int? = null,
    val genres: List<String>,
    val countries: List<String>,
    val language: String?

) : WithIdAndSlug, WithContentIdentity, Serializable, Parcelable {
    companion object {
        /**
         * Favorite is always false from this factory; null genre or country lists become empty
         * lists, and a missing language gives null.
         */
        fun fromDto(dto: ShortChannelDto) = ShortChannelItem(
            id = dto.id,
            slug = dto.slug,
            name = dto.name,
            logo = ThemedImage(
                imageLightTheme = Image.logo(dto.images),
                imageDarkTheme = Image.logoDarkTheme(dto.images)
            ),
            preview = Image.livePreview(dto.preview),
            dvbPosition = dto.dvbPosition,
            catchupPeriod = dto.catchupAvailability?.takeIf { it.available }?.period?.run {
                // The catchup period is kept only when availability exists, is marked available
                // and carries a period; otherwise it is null.
                PeriodItem.fromDto(this)
            },
            // Only the first marker of the channel is taken into account
            marker = Marker.values().find { marker -> marker.key == dto.markers?.firstOrNull() },
            favorite = false,
            language = dto.language?.id,
            genres = dto.genres?.map { it.id } ?: emptyList(),
            countries = dto.countries?.map { it.id } ?: emptyList()
        )
    }

    /**
     * This field is left out of the parcel, so its initializer rebuilds it from id when the item
     * is recreated.
     */
    @IgnoredOnParcel
    override val identity = ContentIdentity.channel(id)

    /**
     * The position and name are joined with a space, so position 5 and name News give "5 News"; a
     * null position leaves the name unchanged.
     */
    fun getNameWithPosition() =
        if (dvbPosition != null) "$dvbPosition $name"
        else name

    /**
     * The id serves as both card id and resource id, the possibly null preview becomes the 16:9
     * image, and a label is set only when a marker exists.
     */
    fun toCardInfo() = CardInfo(
        id = id,
        title = getNameWithPosition(),
        resourceId = id,
        deeplink = null,
        inappropriate = false,
        progress = null,
        contentType = ContentType.CHANNELS,
        contentImage = CardImages(card16By9 = preview),
        cardIcon = logo,
        label = marker?.let { Label.fromMarker(it) }
    )
}
