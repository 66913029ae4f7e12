/*
 * Rebuilds the login-confirm screen's two required navigation arguments, `target` and
 * `credentials`, from a Bundle and holds them as an immutable value. `fromBundle` reads "target"
 * first and "credentials" second, using the same checks for each. A bundle missing both keys
 * therefore fails on "target". Each key must be present, non-null, and of a declared type that is
 * Parcelable or Serializable; any other case throws instead of returning partial arguments.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget

import java.io.Serializable

data class LoginConfirmFragmentArgs(
    val target: LoginConfirmTarget,
    val credentials: AuthCredentials
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginConfirmFragmentArgs {
            // The class loader is set before any read so the bundle can rebuild app-defined
            // classes such as `LoginConfirmTarget` and `AuthCredentials`.
            bundle.classLoader = LoginConfirmFragmentArgs::class.java.classLoader
            val __target : LoginConfirmTarget?
            if (bundle.containsKey("target")) {
                // The check looks at the declared class, not at the stored value. An enum is
                // always Serializable, so it also passes.
                if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java) ||
                    Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    // The cast is to a nullable type, so a stored null gets through here and is
                    // rejected just below. A stored value of another class throws
                    // ClassCastException instead.
                    __target = bundle.get("target") as LoginConfirmTarget?
                } else {
                    throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__target == null) {
                    throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")
                }
            } else {
                // A missing key and a key holding null both throw IllegalArgumentException, but
                // with different messages, so the two cases can be told apart.
                throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
            }
            // The credentials go through the same three steps as the target: key present,
            // supported type, non-null value.
            val __credentials : AuthCredentials?
            if (bundle.containsKey("credentials")) {
                if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) ||
                    Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    __credentials = bundle.get("credentials") as AuthCredentials?
                } else {
                    throw UnsupportedOperationException(AuthCredentials::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__credentials == null) {
                    throw IllegalArgumentException("Argument \"credentials\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"credentials\" is missing and does not have an android:defaultValue")
            }
            // Both locals are known to be non-null here, because every other path above has
            // already thrown.
            return LoginConfirmFragmentArgs(__target, __credentials)
        }
    }
}
