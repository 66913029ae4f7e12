/*
 * Builds the display model for one program event on a channel, combining a nested
 * ProgramEventInfoItem with description, rating, share text and season and episode numbers.
 * fromDto first turns the DTO and its blackout intervals into a RawEventItem, then hands it to
 * fromRaw. fromRaw takes channel data either from a ShortChannelItem or as separate fields. The
 * body properties mirror fields of info. Because copy calls the constructor, replacing info also
 * recomputes them.
 */
package com.talnemex.common.content.events.items

import android.content.Context
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.events.dto.ProgramEventDto
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.common.content.sharing.ContentSharingHelper
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
data class ProgramEventItem(
    val subtitle: String,
    val descriptionHtml: String,
    val programId: String,
    val ratingItem: RatingItem?,
    val share: String,
    val competitionId: String?,
    val info: ProgramEventInfoItem,
    val seasonNumber: String?,
    val episodeNumber: String?,
) : Serializable, Parcelable, WithId,
    WithContentIdentity {

    // Copied from info once; only the constructor properties are parcelled
    override val id = info.id

    override val identity = info.identity

    val name = info.name

    val startAt = info.startAt

    val endAt = info.endAt

    val preview = info.preview

    val channelId = info.channelId

    val channelName = info.channelName

    val channelLogo = info.channelLogo

    val type = info.type

    val isFuture = info.isFuture

    /**
     * Gives a label only when both numbers are present. For example, season "2" and episode "5"
     * are passed to the format in that order. If either is missing, the result is null. fromRaw
     * already turns blank numbers into null.
     */
    fun seasonEpisodeLabel(context: Context): String? {
        return if (seasonNumber != null && episodeNumber != null) {
            context.getString(R.string.season_and_episode_format, seasonNumber, episodeNumber)
        } else null
    }

    /**
     * hasReminder defaults to the current value, so passing only now keeps the reminder state.
     * Only info is rebuilt. The mirrored fields such as type and isFuture follow it through the
     * constructor.
     */
    fun copyWithValidType(now: Date, hasReminder: Boolean = info.hasReminder) =
        copy(info = info.copyWithValidType(now, hasReminder))

    companion object {
        fun fromDto(
            dto: ProgramEventDto,
            blackouts: List<Interval>,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogo: ThemedImage = ThemedImage(),
            now: Date
        ): ProgramEventItem {
            // The blackouts are used only in building the RawEventItem. The channel arguments and
            // now go unchanged to fromRaw.
            return fromRaw(
                RawEventItem.fromDto(dto, blackouts),
                catchupPeriod,
                channelName,
                channelLogo,
                now
            )
        }

        // Reads the catchup period, name and logo from the channel, so callers holding a
        // ShortChannelItem need not unpack it.
        fun fromRaw(raw: RawEventItem, channel: ShortChannelItem, now: Date) = fromRaw(
            raw,
            channel.catchupPeriod,
            channel.name,
            channel.logo,
            now = now
        )

        // A null subtitle becomes an empty string. Null or blank season and episode numbers become
        // null. The share text is built from the raw channel id and event name, not from
        // channelName.
        fun fromRaw(
            raw: RawEventItem,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogo: ThemedImage = ThemedImage(),
            now: Date
        ) = ProgramEventItem(
            info = ProgramEventInfoItem.fromRaw(
                raw,
                catchupPeriod,
                channelName,
                channelLogo,
                now = now
            ),
            subtitle = raw.subtitle.orEmpty(),
            descriptionHtml = raw.descriptionHtml,
            programId = raw.programId,
            ratingItem = raw.ratingItem,
            share = ContentSharingHelper.channelMessage(raw.channelId, raw.name),
            competitionId = raw.competitionId,
            episodeNumber = raw.episodeNumber.takeIf { !it.isNullOrBlank() },
            seasonNumber = raw.seasonNumber.takeIf { !it.isNullOrBlank() }
        )
    }
}
