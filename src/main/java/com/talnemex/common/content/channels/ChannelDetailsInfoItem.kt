/*
 * Maps a ChannelDetailsDto into a serializable channel info item with light and dark logos, a live
 * preview, an optional catch-up period and a prebuilt share message. fromDto does all the mapping
 * in one pass, and nameWithPosition builds its label from the stored fields on each read.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.common.content.sharing.ContentSharingHelper
import com.talnemex.difflist.WithIdAndSlug
import java.io.Serializable

data class ChannelDetailsInfoItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val descriptionHtml: String,
    val logo: ThemedImage,
    val preview: Image?,
    val catchupPeriod: PeriodItem?,
    val share: String,
    val dvbPosition: Int?
) : WithIdAndSlug, Serializable {

    /**
     * Pads the position to at least two digits: position 7 with name News gives "07 News", 123
     * gives "123 News", and a null position gives the name alone.
     */
    val nameWithPosition: String
        get() = dvbPosition?.let {
            String.format("%02d", dvbPosition) + " " + name
        } ?: name

    companion object {
        fun fromDto(dto: ChannelDetailsDto) = with(dto) {
            // A null description becomes an empty string, and catchupPeriod stays null unless
            // availability is present, marked available and has a period.
            ChannelDetailsInfoItem(
                id = id,
                slug = slug,
                name = name,
                descriptionHtml = descriptionHtml.orEmpty(),
                logo = ThemedImage(
                    Image.logoLightTheme(images),
                    Image.logoDarkTheme(images)
                ),
                preview = Image.livePreview(preview),
                catchupPeriod = this.catchupAvailability?.takeIf { it.available }?.period?.let {
                    PeriodItem.fromDto(
                        it
                    )
                },
                share = ContentSharingHelper.channelMessage(slug, name),
                dvbPosition = dvbPosition
            )
        }
    }
}
