/*
 * Carries the analytics client's account code between components, both as Serializable and as a
 * Parcelable that writes and reads that single nullable string.
 */
package com.talnemex.libmediaplayercommon.base.player.utils

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class AnalyticsClientConfig(
    //nPAW
    private val npawAccountCode: String?
): Serializable, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(npawAccountCode)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AnalyticsClientConfig> = Creator()
    }

    class Creator : Parcelable.Creator<AnalyticsClientConfig> {
        /**
         * Reads back the one string that writeToParcel wrote, in the same order.
         */
        override fun createFromParcel(parcel: Parcel) = AnalyticsClientConfig(parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<AnalyticsClientConfig?>(size)
    }
}
