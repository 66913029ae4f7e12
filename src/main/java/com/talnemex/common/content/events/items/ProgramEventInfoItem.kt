/*
 * Models a TV program event for display as a card, built either from a raw item or from a short
 * DTO, and classifies it by time as future, current, catchup or past. Both factories and
 * copyWithValidType compute the type through getTypeByTime, so the stored type is only correct for
 * the `now` that was passed in. When time moves on, the type must be refreshed by calling
 * copyWithValidType. The catchup period and blackout flag are kept on the item so that this
 * reclassification can reuse them.
 */
package com.talnemex.common.content.events.items

import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.events.dto.ShortEventDto
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

@Parcelize
data class ProgramEventInfoItem(
    override val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date,
    val preview: Image?,
    val channelId: String,
    val channelName: String,
    val channelLogo: ThemedImage,
    val catchupPeriod: PeriodItem?,
    val type: EventType,
    val inCatchupBlackout: Boolean,
) : WithId,
    WithContentIdentity,
    Serializable,
    Parcelable {

    /**
     * Not written to the parcel; the initializer runs again whenever an instance is constructed,
     * including on unparcelling, so it always follows id.
     */
    @IgnoredOnParcel
    override val identity: ContentIdentity = ContentIdentity.event(id)

    @IgnoredOnParcel
    val isFuture = type == EventType.FUTURE_WITH_REMINDER ||
        type == EventType.FUTURE

    @IgnoredOnParcel
    val hasReminder = type == EventType.FUTURE_WITH_REMINDER

    /**
     * Computed on every access, and non-null only for CATCHUP events that have a period. The minOf
     * clamp stops the Long sum from overflowing. For example, startAt 1000 ms with a one-hour
     * period gives 3601000 ms.
     */
    val availableUntil: Date?
        get() = if (catchupPeriod != null && type == EventType.CATCHUP) {
            Date(startAt.time + minOf(catchupPeriod.toTimeInterval(TimeUnit.MILLISECONDS), Long.MAX_VALUE - startAt.time))
        } else {
            null
        }

    /**
     * hasReminder defaults to the current reminder flag, so a future event keeps its reminder;
     * passing false drops it. The flag matters only while startAt is after now.
     */
    fun copyWithValidType(
        now: Date,
        hasReminder: Boolean = this.hasReminder
    ) = copy(
        type = getTypeByTime(
            startAt = startAt,
            endAt = endAt,
            catchupPeriod = catchupPeriod,
            now = now,
            inCatchupBlackout = inCatchupBlackout,
            hasReminder = hasReminder
        )
    )

    /**
     * With null info the card has no age tag and inappropriate is false.
     */
    fun toCardItem(info: PlayableContentInfo? = null) = CardItem.Horizontal.Common(
        cardInfo = CardInfo(
            id = id,
            title = name,
            resourceId = id,
            deeplink = null,
            contentType = ContentType.PROGRAM_EVENTS,
            ageRestrictionTag = info?.ratingItem?.tag,
            inappropriate = info?.ratingItem?.mayBeInappropriate ?: false,
            modification = type.toModification(),
            progress = null,
            contentImage = CardImages(card16By9 = preview),
        )
    )

    /**
     * Compares every constructor property and none of the derived fields, since those follow from
     * id and type. This matches the properties the data class hashCode uses.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ProgramEventInfoItem -> false
        id != other.id -> false
        name != other.name -> false
        startAt != other.startAt -> false
        endAt != other.endAt -> false
        preview != other.preview -> false
        channelId != other.channelId -> false
        channelName != other.channelName -> false
        channelLogo != other.channelLogo -> false
        catchupPeriod != other.catchupPeriod -> false
        type != other.type -> false
        inCatchupBlackout != other.inCatchupBlackout -> false
        else -> true
    }

    companion object {

        // A finished event is catchup only while its catchup window is open and it is not blacked out.
        private fun getTypeByTime(
            startAt: Date,
            endAt: Date,
            catchupPeriod: PeriodItem?,
            now: Date,
            inCatchupBlackout: Boolean,
            hasReminder: Boolean = false
        ): EventType {
            // A zero or negative period counts as no catchup at all.
            val catchupDuration = catchupPeriod
                ?.toTimeInterval(TimeUnit.MILLISECONDS)
                ?.takeIf { it > 0 }

            // The catchup window is measured from the start of the event, not its end, and is
            // clamped the same way as availableUntil.
            val catchupEnd = catchupDuration
                ?.let { Date(startAt.time + minOf(it, Long.MAX_VALUE - startAt.time)) }

            return when {
                // Only a strictly later start counts as future. For an event from 10:00 to 11:00,
                // both now = 10:00 and now = 11:00 yield CURRENT.
                startAt.time > now.time -> {
                    if (hasReminder) EventType.FUTURE_WITH_REMINDER else EventType.FUTURE
                }
                // With start 10:00 and a two-hour period, catchupEnd is 12:00. At now = 11:30 the
                // event is CATCHUP, while at exactly 12:00 it is PAST, because after is strict.
                endAt.time < now.time -> if (catchupEnd != null && catchupEnd.after(now) && !inCatchupBlackout) {
                    EventType.CATCHUP
                } else {
                    EventType.PAST
                }
                else -> EventType.CURRENT
            }
        }

        /**
         * hasReminder is not passed here, so future events start as FUTURE until copyWithValidType
         * sets a reminder.
         */
        fun fromRaw(
            raw: RawEventItem,
            catchupPeriod: PeriodItem?,
            channelName: String,
            channelLogo: ThemedImage,
            now: Date
        ) = ProgramEventInfoItem(
            id = raw.id,
            name = raw.name,
            startAt = raw.startAt,
            endAt = raw.endAt,
            preview = raw.preview,
            channelId = raw.channelId,
            channelName = channelName,
            channelLogo = channelLogo,
            catchupPeriod = catchupPeriod,
            type = getTypeByTime(
                raw.startAt, raw.endAt, catchupPeriod, now, raw.isCatchupBlackout
            ),
            inCatchupBlackout = raw.isCatchupBlackout
        )

        fun fromShortDto(
            dto: ShortEventDto,
            blackouts: List<Interval>,
            now: Date
        ): ProgramEventInfoItem {
            val startDate = DateFormatHelper.parseDateString(dto.startAt)
            val endDate = DateFormatHelper.parseDateString(dto.endAt)
            val currentPeriod = Interval(startDate, endDate)
            // A period is kept only when the channel reports catchup availability with available
            // set to true; otherwise it is null and the event can never become CATCHUP.
            val catchupPeriod = dto.channel.catchupAvailability
                ?.takeIf { it.available }
                ?.period
                ?.let { PeriodItem.fromDto(it) }
            // The event is blacked out if any interval intersects its span; an empty list gives
            // false.
            val inCatchupBlackout = blackouts.any { it.isIntersectWith(currentPeriod) }
            return ProgramEventInfoItem(
                id = dto.id,
                name = dto.name,
                startAt = startDate,
                endAt = endDate,
                preview = Image.preview(dto.images),
                channelId = dto.channel.id,
                channelName = dto.channel.name,
                channelLogo = ThemedImage(
                    imageLightTheme = Image.logoLightTheme(dto.channel.images),
                    imageDarkTheme = Image.logoDarkTheme(dto.channel.images)
                ),
                catchupPeriod = catchupPeriod,
                type = getTypeByTime(startDate, endDate, catchupPeriod, now, inCatchupBlackout),
                inCatchupBlackout = inCatchupBlackout
            )
        }
    }
}

/** The card look of an event in this state. */
private fun EventType.toModification() = when (this) {
    // Both future types map to the same card look, so the card does not show the reminder.
    EventType.PAST -> CardInfo.Modification.PAST
    EventType.CATCHUP -> CardInfo.Modification.CATCHUP
    EventType.CURRENT -> CardInfo.Modification.CURRENT
    EventType.FUTURE, EventType.FUTURE_WITH_REMINDER -> CardInfo.Modification.FUTURE
}
