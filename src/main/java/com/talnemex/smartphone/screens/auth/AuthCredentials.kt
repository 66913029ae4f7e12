/*
 * Carries the formatted and unformatted login, an optional password and a user availability item
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and Creator reads them back in that same order. CREATOR exposes the Creator as the static field
 * Android looks up. equals, hashCode and toString cover all four fields.
 */
package com.talnemex.smartphone.screens.auth

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.api.auth.items.UserAvailabilityItem

class AuthCredentials(
    val formattedLogin: String,
    val unformattedLogin: String,
    val password: String?,
    val userAvailability: UserAvailabilityItem
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(formattedLogin)
        out.writeString(unformattedLogin)
        out.writeString(password)
        out.writeSerializable(userAvailability)
    }

    class Creator : Parcelable.Creator<AuthCredentials> {
        /**
         * Reads must follow the write order. Both logins are asserted non-null, while password may
         * come back null.
         */
        override fun createFromParcel(parcel: Parcel) = AuthCredentials(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readSerializable() as UserAvailabilityItem
        )

        override fun newArray(size: Int) = arrayOfNulls<AuthCredentials>(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a real static field, which Parcelable unmarshalling requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AuthCredentials> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCredentials) return false

        if (formattedLogin != other.formattedLogin) return false
        if (unformattedLogin != other.unformattedLogin) return false
        if (password != other.password) return false
        if (userAvailability != other.userAvailability) return false

        return true
    }

    override fun hashCode(): Int {
        var result = formattedLogin.hashCode()
        result = 31 * result + unformattedLogin.hashCode()
        // A null password hashes as 0, which fits equals treating two null passwords as equal.
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + userAvailability.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthCredentials(formattedLogin=$formattedLogin, unformattedLogin=$unformattedLogin, password=$password, userAvailability=$userAvailability)"
    }

}
