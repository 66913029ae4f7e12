/*
 * Flattens a MultipleHeartbeatDto into a parcelable item: the period becomes milliseconds and each
 * action url sits directly on the item. fromDto builds it from parsed JSON, while writeToParcel
 * and Creator carry it across Parcels, and those two must agree on field order.
 */
package com.talnemex.common.content.stream.heartbeat

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

data class MultipleHeartbeatInfoItem(
    val name: String?,
    val intervalMs: Long,
    val onStartUrl: String?,
    val onHeartbeatUrl: String?,
    val onPauseUrl: String?,
    val onResumeUrl: String?,
    val onRewindUrl: String?,
    val onStopUrl: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes name, interval, then the six action urls in a fixed order; createFromParcel reads
     * them back in exactly this order, so adding or moving a field means changing both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(intervalMs)

        out.writeString(onStartUrl)
        out.writeString(onHeartbeatUrl)
        out.writeString(onPauseUrl)
        out.writeString(onResumeUrl)
        out.writeString(onRewindUrl)
        out.writeString(onStopUrl)
    }

    class Creator : Parcelable.Creator<MultipleHeartbeatInfoItem> {
        override fun createFromParcel(parcel: Parcel): MultipleHeartbeatInfoItem {
            // Unlike the single-heartbeat item, every string here may be null, so no read is
            // asserted non-null.
            return MultipleHeartbeatInfoItem(
                name = parcel.readString(),
                intervalMs = parcel.readLong(),

                onStartUrl = parcel.readString(),
                onHeartbeatUrl = parcel.readString(),
                onPauseUrl = parcel.readString(),
                onResumeUrl = parcel.readString(),
                onRewindUrl = parcel.readString(),
                onStopUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MultipleHeartbeatInfoItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultipleHeartbeatInfoItem> = Creator()

        // Blank action urls are treated as absent.
        fun fromDto(dto: MultipleHeartbeatDto) = MultipleHeartbeatInfoItem(
            name = dto.name,
            intervalMs = TimeUnit.SECONDS.toMillis(dto.intervalSec),
            onStartUrl = dto.actions.onStartUrl?.takeIf { it.isNotBlank() },
            onHeartbeatUrl = dto.actions.onHeartbeatUrl?.takeIf { it.isNotBlank() },
            onPauseUrl = dto.actions.onPauseUrl?.takeIf { it.isNotBlank() },
            onResumeUrl = dto.actions.onResumeUrl?.takeIf { it.isNotBlank() },
            onRewindUrl = dto.actions.onRewindUrl?.takeIf { it.isNotBlank() },
            onStopUrl = dto.actions.onStopUrl?.takeIf { it.isNotBlank() }
        )
    }
}
