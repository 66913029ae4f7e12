/*
 * Lists the two flows a login confirmation can lead to, and makes them Parcelable by writing each
 * constant's name as a string.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.os.Parcel
import android.os.Parcelable

enum class LoginConfirmTarget : Parcelable {
    TARGET_SIGN_UP,
    TARGET_RESET_PASSWORD;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginConfirmTarget> {
            override fun createFromParcel(source: Parcel): LoginConfirmTarget {
                // Reads back the name written by writeToParcel; valueOf throws on an unknown name
                // and the !! throws on a null string.
                return LoginConfirmTarget.valueOf(source.readString()!!)
            }

            override fun newArray(size: Int): Array<LoginConfirmTarget?> {
                return arrayOfNulls(size)
            }
        }
    }
}
