/*
 * Rebuilds the login check screen's arguments from a navigation Bundle. fromBundle requires a
 * non-null "target" enum and throws IllegalArgumentException when it is missing or null. The
 * "login" string is optional.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
data class LoginCheckFragmentArgs(
    val target: LoginCheckTarget,
    val login: String?,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginCheckFragmentArgs {
            // Sets the class loader so the Parcelable target can be unmarshalled with the app's
            // own classes.
            bundle.classLoader = LoginCheckFragmentArgs::class.java.classLoader
            val __target : LoginCheckTarget?
            if (bundle.containsKey("target")) {
                // LoginCheckTarget implements Parcelable, so this check always passes and the
                // exception below is never reached.
                if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java) ||
                    Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    __target = bundle.get("target") as LoginCheckTarget?
                } else {
                    throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__target == null) {
                    throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
            }
            val __login : String?
            if (bundle.containsKey("login")) {
                __login = bundle.getString("login")
            } else {
                __login = null
            }
            return LoginCheckFragmentArgs(__target, __login)
        }
    }
}
