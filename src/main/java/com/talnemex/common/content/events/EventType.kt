/*
 * Kinds of programme event, made Parcelable by writing the constant's name and restoring it with
 * valueOf.
 */
package com.talnemex.common.content.events

import android.os.Parcel
import android.os.Parcelable

enum class EventType : Parcelable {
    PAST, CATCHUP, CURRENT, FUTURE, FUTURE_WITH_REMINDER;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<EventType> {
        /**
         * Throws if the parcel holds no string or a name that matches no constant.
         */
        override fun createFromParcel(parcel: Parcel) = EventType.valueOf(parcel.readString()!!)

        override fun newArray(i: Int) = arrayOfNulls<EventType>(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventType> = Creator()
    }
}
