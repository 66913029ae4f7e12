/*
 * Lists duration units with the codes that parse matches against. Parcels carry the enum name
 * rather than the code.
 */
package com.talnemex.common.content.events.items

import android.os.Parcel
import android.os.Parcelable

enum class PeriodUnit(val code: String) : Parcelable {
    DAYS("days"),
    MONTHS("months"),
    YEARS("years"),
    HOURS("hours"),
    MINUTES("minutes"),
    UNLIMITED("unlimited"),
    UNKNOWN("");

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PeriodUnit> {
            // Reads the name stored by writeToParcel. A name with no matching constant makes
            // valueOf throw.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<PeriodUnit>(size)
        }

        /**
         * A null or unmatched code falls back to UNKNOWN.
         */
        fun parse(name: String?) = values().firstOrNull { name != null && it.code == name } ?: UNKNOWN
    }
}
