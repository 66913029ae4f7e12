/*
 * Flattens a PlayerAnalyticsDto into a parcelable item. from copies the URL, widens the interval
 * to Long, and lifts each nested parameter to a top-level nullable field. writeToParcel and
 * Creator.createFromParcel share one order: a string, a long, then six strings. Any added field
 * must go in the same place in both methods.
 */
package com.talnemex.common.content.stream.analitycs

import android.os.Parcel
import android.os.Parcelable

data class PlayerAnalyticsInfoItem(
    val url: String,
    val intervalSec: Long,

    val userType: String?,
    val userId: String?,
    val applicationId: String?,
    val watchSessionId: String?,
    val resourceType: String?,
    val resourceUid: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerAnalyticsInfoItem> = Creator()

        /**
         * A null DTO yields null. A missing params object leaves all six parameter fields null;
         * for example, interval 30 with no params gives intervalSec 30L and six nulls.
         */
        fun from(dto: PlayerAnalyticsDto?) = dto?.let {
            PlayerAnalyticsInfoItem(
                it.url,
                it.intervalSec.toLong(),
                it.params?.userType,
                it.params?.userId,
                it.params?.applicationId,
                it.params?.watchSessionId,
                it.params?.resourceType,
                it.params?.resourceUid
            )
        }
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // url is written without a null flag because the field is non-null.
        out.writeString(url)
        out.writeLong(intervalSec)
        out.writeString(userType)
        out.writeString(userId)
        out.writeString(applicationId)
        out.writeString(watchSessionId)
        out.writeString(resourceType)
        out.writeString(resourceUid)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlayerAnalyticsInfoItem> {
        override fun createFromParcel(parcel: Parcel): PlayerAnalyticsInfoItem {
            return PlayerAnalyticsInfoItem(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<out PlayerAnalyticsInfoItem?> {
            return arrayOfNulls(i)
        }
    }
}
