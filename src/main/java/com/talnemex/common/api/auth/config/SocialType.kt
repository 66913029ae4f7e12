/*
 * Lists the social login providers, each with the string it is matched by, and makes the enum
 * Parcelable by writing its constant name.
 */
package com.talnemex.common.api.auth.config

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

enum class SocialType(val value: String) : Serializable, Parcelable {
    VK("vkontakte"),
    DEVELOPER("developer"),
    FACEBOOK("facebook"),
    GOOGLE_AUTH2("google_oauth2"),
    ODNOKLASSNIKI("odnoklassniki"),
    TWITTER("twitter");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<SocialType> {
        override fun createFromParcel(parcel: Parcel): SocialType {
            // Reads back the constant name rather than value, so a missing or unknown name throws.
            return SocialType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SocialType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SocialType> = Creator()

        /**
         * Matches on value and returns null for null or unknown text, e.g. "google_oauth2" gives
         * GOOGLE_AUTH2.
         */
        fun parse(text: String?): SocialType? {
            return SocialType.values().find { it.value == text }
        }
    }
}
