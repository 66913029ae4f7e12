/*
 * Turns a parsed heartbeat DTO into a parcelable item with a required url and a millisecond
 * interval, so it can be passed between Android components in a Parcel.
 */
package com.talnemex.common.content.stream.heartbeat

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

data class HeartbeatInfoItem(
    val url: String,
    val intervalMs: Long
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reads in Creator.createFromParcel: url first, then interval.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeLong(intervalMs)
    }

    class Creator : Parcelable.Creator<HeartbeatInfoItem> {
        override fun createFromParcel(parcel: Parcel): HeartbeatInfoItem {
            // The !! relies on a url having been written, which holds for items built through
            // from().
            return HeartbeatInfoItem(
                url = parcel.readString()!!,
                intervalMs = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<HeartbeatInfoItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeartbeatInfoItem> = Creator()

        // No heartbeat without a url.
        fun from(dto: HeartbeatDto?): HeartbeatInfoItem? =
            dto
                ?.url?.let {
                    // Example: an interval of 30 seconds becomes 30000 ms; a null dto or a null
                    // url yields null instead of an item.
                    HeartbeatInfoItem(url = it, intervalMs = TimeUnit.SECONDS.toMillis(dto.intervalSec.toLong()))
                }
    }
}
