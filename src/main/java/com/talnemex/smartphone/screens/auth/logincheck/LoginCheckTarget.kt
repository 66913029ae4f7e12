/*
 * Defines the targets of the login check screen as a Parcelable enum, currently only a
 * reset-password target. Each value is written to a Parcel by its constant name and read back with
 * valueOf.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.os.Parcel
import android.os.Parcelable

enum class LoginCheckTarget : Parcelable {
    TARGET_RESET_PASSWORD;


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Because the name is stored, renaming a constant makes older parcels fail to read back.
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<LoginCheckTarget> {
        /**
         * A null string fails at the !!, and an unknown name makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): LoginCheckTarget =
            LoginCheckTarget.valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<LoginCheckTarget?> =
            arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LoginCheckTarget> = Creator()
    }
}
