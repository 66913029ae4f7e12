/*
 * Holds one channel blackout window as epoch-millisecond start and end times, catch-up and live
 * availability flags and an optional message, and carries it across Android parcels. fromDto
 * builds it from a ShortBlackoutDto by parsing the DTO's date strings into milliseconds.
 * writeToParcel and CREATOR read and write fields by position, so their order must stay identical.
 */
package com.talnemex.common.content.channels.blackouts

import android.os.Parcel
import android.os.Parcelable

import com.talnemex.libcommonutils.time.DateFormatHelper

data class BlackoutItem(
    val startAt: Long,
    val endAt: Long,
    val catchupAvailable: Boolean,
    val message: String?,
    val liveAvailable: Boolean,
    val channelId: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeLong(startAt)
            writeLong(endAt)
            // Booleans go into the parcel as 1 or 0 and are read back as true for any non-zero
            // value.
            writeInt(if (catchupAvailable) 1 else 0)
            writeString(message)
            writeInt(if (liveAvailable) 1 else 0)
            writeString(channelId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BlackoutItem> {

            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // channelId is read with !!, so the matching writeString must have stored a
                // non-null string.
                BlackoutItem(
                    startAt = readLong(),
                    endAt = readLong(),
                    catchupAvailable = readInt() != 0,
                    message = readString(),
                    liveAvailable = readInt() != 0,
                    channelId = readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BlackoutItem>(size)
        }

        /**
         * The start and end strings are parsed and reduced to milliseconds via Date.time.
         */
        fun fromDto(dto: ShortBlackoutDto) = BlackoutItem(
            DateFormatHelper.parseDateString(dto.startAt).time,
            DateFormatHelper.parseDateString(dto.endAt).time,
            dto.catchupAvailable,
            dto.message,
            dto.liveAvailable,
            dto.channel.id
        )
    }
}
