/*
 * Rebuilds the reset-password screen's navigation arguments from a Bundle. fromBundle reads a
 * required credentials object and an optional code string, then packs them into this data class. A
 * missing or null credentials entry throws IllegalArgumentException, while an absent code simply
 * becomes null.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import java.io.Serializable

data class ResetPasswordFragmentArgs(
    val credentials: AuthCredentials,
    val code: String?
) : NavArgs {

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): ResetPasswordFragmentArgs {
            // Setting the class loader first lets the bundle resolve the AuthCredentials class
            // when it unparcels the stored value.
            bundle.classLoader = ResetPasswordFragmentArgs::class.java.classLoader
            val __credentials : AuthCredentials?
            if (bundle.containsKey("credentials")) {
                // Only a Parcelable or Serializable type can be read back through the untyped get,
                // so any other type throws before the value is touched.
                if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) ||
                        Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    __credentials = bundle.get("credentials") as AuthCredentials?
                } else {
                    throw UnsupportedOperationException(AuthCredentials::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key,
                // because the constructor needs non-null credentials.
                if (__credentials == null) {
                    throw IllegalArgumentException("Argument \"credentials\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"credentials\" is missing and does not have an android:defaultValue")
            }
            val __code : String?
            if (bundle.containsKey("code")) {
                // Unlike credentials, code is optional, so a missing key and a stored null both
                // give null.
                __code = bundle.getString("code")
            } else {
                __code = null
            }
            return ResetPasswordFragmentArgs(__credentials, __code)
        }
    }
}
