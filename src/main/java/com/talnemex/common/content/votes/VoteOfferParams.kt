/*
 * Holds the settings for offering a vote: a revision, required app launch and watch counts, two
 * minimum watch times and a Wi-Fi-only flag. Instances can travel as Parcelable or Serializable.
 */
package com.talnemex.common.content.votes

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import com.talnemex.common.R
import com.talnemex.common.configs.VoteConfigDto

import java.io.Serializable

data class VoteOfferParams(
    val revision: Int,
    val appRunTimesCount: Int,
    val watchTimesCount: Int,
    val minWatchTimeForCount: Int,
    val minWatchTimeForNotify: Int,
    val isWifiOnly: Boolean,
) : Serializable, Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VoteOfferParams> {
            // Reads the fields in the same order writeToParcel writes them, so both must change
            // together. Any nonzero int reads as true for isWifiOnly.
            override fun createFromParcel(parcel: Parcel) =
                VoteOfferParams(
                    revision = parcel.readInt(),
                    appRunTimesCount = parcel.readInt(),
                    watchTimesCount = parcel.readInt(),
                    minWatchTimeForCount = parcel.readInt(),
                    minWatchTimeForNotify = parcel.readInt(),
                    isWifiOnly = parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<out VoteOfferParams?> = arrayOfNulls(size)
        }

        /**
         * Each field falls back on its own, so a null DTO gives all defaults. For example, a DTO
         * with only watch_times_count = 3 gives watchTimesCount 3, integer resources for the other
         * counts, revision 0 and isWifiOnly true.
         */
        fun fromDto(dto: VoteConfigDto?, resources: Resources) =
            VoteOfferParams(
                revision = dto?.revision ?: 0,
                appRunTimesCount = dto?.app_run_times_count
                    ?: resources.getInteger(R.integer.required_launch_count),
                watchTimesCount = dto?.watch_times_count
                    ?: resources.getInteger(R.integer.required_watch_count),
                minWatchTimeForCount = dto?.min_watch_time_for_count
                    ?: resources.getInteger(R.integer.min_watch_seconds_to_count),
                minWatchTimeForNotify = dto?.min_watch_time_for_notify
                    ?: resources.getInteger(R.integer.min_watch_seconds_to_notify),
                isWifiOnly = dto?.is_wifi_only ?: true
            )
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(revision)
        out.writeInt(appRunTimesCount)
        out.writeInt(watchTimesCount)
        out.writeInt(minWatchTimeForCount)
        out.writeInt(minWatchTimeForNotify)
        // The boolean is written as 1 or 0 because Parcel is written here with writeInt only.
        out.writeInt(if (isWifiOnly) 1 else 0)
    }
}
