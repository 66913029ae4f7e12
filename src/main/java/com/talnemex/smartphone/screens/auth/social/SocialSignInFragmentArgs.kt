/*
 * Turns a navigation Bundle into the argument holder for the social sign-in screen, reading the
 * required "socialType" entry and throwing instead of returning a holder whose value is missing or
 * null.
 */
package com.talnemex.smartphone.screens.auth.social

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.api.auth.config.SocialType
import java.io.Serializable

data class SocialSignInFragmentArgs(
    val socialType: SocialType
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SocialSignInFragmentArgs {
            // The class loader must be set before reading so that custom Parcelable values can be
            // unpacked.
            bundle.setClassLoader(SocialSignInFragmentArgs::class.java.classLoader)
            val __socialType : SocialType?
            if (bundle.containsKey("socialType")) {
                // This checks the declared type rather than the stored value, so an unsupported
                // type fails on every call.
                if (Parcelable::class.java.isAssignableFrom(SocialType::class.java) ||
                        Serializable::class.java.isAssignableFrom(SocialType::class.java)) {
                    __socialType = bundle.get("socialType") as SocialType?
                } else {
                    throw UnsupportedOperationException(SocialType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected the same way as a missing key.
                if (__socialType == null) {
                    throw IllegalArgumentException("Argument \"socialType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"socialType\" is missing and does not have an android:defaultValue")
            }
            return SocialSignInFragmentArgs(__socialType)
        }
    }
}
