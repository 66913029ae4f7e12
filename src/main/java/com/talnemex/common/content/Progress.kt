/*
 * Models progress either as a start-to-end Interval or as a fixed percentage. Each subclass writes
 * and reads its single field through its own CREATOR, so the sealed parent is parcelled through
 * the concrete subclass.
 */
package com.talnemex.common.content

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.tv.guide.core.data.Interval
import java.util.Date

sealed class Progress :  Parcelable {
    /**
     * Only Static overrides this, so Dynamic progress is never zero.
     */
    open val isZero: Boolean = false

    data class Dynamic(val interval: Interval) : Progress() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Dynamic> = object :
                Parcelable.Creator<Dynamic> {
                // Reads back the Interval written by writeToParcel; the non-null assertion throws
                // if the parcel held null.
                override fun createFromParcel(parcel: Parcel) = Dynamic(
                    parcel.readParcelable<Interval>(Dynamic::class.java.classLoader)!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Dynamic>(size)
            }
        }

        /**
         * Convenience constructor that wraps the two dates in an Interval.
         */
        constructor(start: Date, end: Date) : this(Interval(start, end))

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(interval, flags)
        }
    }

    data class Static(val progressPercent: Float) : Progress() {

        /**
         * True only for exactly 0f; a tiny positive value still counts as started.
         */
        override val isZero: Boolean
            get() = progressPercent == 0f

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeFloat(progressPercent)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Static> = object : Parcelable.Creator<Static> {
                override fun createFromParcel(parcel: Parcel) = Static(
                    parcel.readFloat()
                )

                override fun newArray(size: Int) = arrayOfNulls<Static>(size)
            }
        }
    }
}
