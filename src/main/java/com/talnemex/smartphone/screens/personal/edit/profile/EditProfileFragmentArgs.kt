/*
 * Holds the optional profile passed to the edit profile screen and rebuilds it from a navigation
 * argument Bundle. fromBundle reads the "profile" key, and equals, hashCode and toString all
 * derive from that one field, so two instances are equal exactly when their profiles are.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.users.profiles.items.ProfileItem
import java.io.Serializable

class EditProfileFragmentArgs(val profile: ProfileItem? = null) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditProfileFragmentArgs {
            // The class loader is set before reading so the stored object can be restored as the
            // app's own ProfileItem class.
            bundle.classLoader = EditProfileFragmentArgs::class.java.classLoader
            return EditProfileFragmentArgs(
                    if (bundle.containsKey("profile")) {
                        if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java) ||
                                Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
                            bundle["profile"] as ProfileItem?
                        } else {
                            throw UnsupportedOperationException(ProfileItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                        }
                    } else {
                        // A missing key gives a null profile, just as a key stored with a null
                        // value does through the nullable cast.
                        null
                    }
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditProfileFragmentArgs) return false
        if (profile != other.profile)return false
        return true
    }

    override fun hashCode(): Int {
        return profile?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EditProfileFragmentArgs(profile=$profile)"
    }
}
