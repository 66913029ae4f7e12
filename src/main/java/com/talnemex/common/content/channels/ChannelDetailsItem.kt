/*
 * Bundles channel info, events grouped by day and playback info into a Parcelable with a
 * hand-written format. writeToParcel and CREATOR must handle the fields in the same order:
 * favorite marker and value, serialized info, event count then events, playable info. Changing one
 * side without the other shifts every later read.
 */
package com.talnemex.common.content.channels

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.difflist.WithId

data class ChannelDetailsItem(
    val isFavorite: Boolean?,
    val info: ChannelDetailsInfoItem,
    val eventsByDayList: List<EventsByDay>,
    override val playableInfo: PlayableContentInfo
) : WithId, WithPlayableContentInfo, Parcelable {
    /**
     * The id comes from the channel info, so two items for the same channel share an id.
     */
    override val id = info.id

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // Nullable flag: a presence marker, followed by the value only when present
            if (isFavorite == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isFavorite) 1 else 0)
            }
            // Info goes through Java serialization because it is Serializable rather than
            // Parcelable.
            writeSerializable(info)
            // The count is written first so the reader knows how many events to recreate.
            writeInt(eventsByDayList.size)
            eventsByDayList.forEach {
                it.writeToParcel(out, flags)
            }
            playableInfo.writeToParcel(out, flags)
        }
    }

    companion object {
        /**
         * The item built here has an unknown favorite state and no events.
         */
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsItem(
            isFavorite = null,
            info = ChannelDetailsInfoItem.fromDto(dto),
            eventsByDayList = emptyList(),
            playableInfo = PlayableContentInfo.fromChannelDto(dto)
        )

        @JvmField
        val CREATOR: Parcelable.Creator<ChannelDetailsItem> =
            object : Parcelable.Creator<ChannelDetailsItem> {
                override fun createFromParcel(parcel: Parcel): ChannelDetailsItem {
                    // The first int decides nullability: 0 gives null, while 1 followed by 0 gives
                    // false.
                    return ChannelDetailsItem(
                        isFavorite = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        info = parcel.readSerializable() as ChannelDetailsInfoItem,
                        eventsByDayList = List(parcel.readInt()) {
                            EventsByDay.CREATOR.createFromParcel(parcel)
                        },
                        playableInfo = parcelableCreator<PlayableContentInfo>().createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<ChannelDetailsItem?> = arrayOfNulls(size)
            }
    }
}
