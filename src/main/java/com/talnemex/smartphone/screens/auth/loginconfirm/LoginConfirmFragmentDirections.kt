/*
 * Builds the NavDirections for the two actions that leave the login-confirm screen, each pairing
 * an action id from R with a Bundle of its arguments. The private constructor and private data
 * classes leave the companion factories as the only way in. `collectResetPasswordCode` calls
 * `actionLoginConfirmToResetPassword` with the current credentials and each received code. Each
 * bundle is built fresh whenever `arguments` is read.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.smartphone.R

import java.io.Serializable

class LoginConfirmFragmentDirections private constructor() {
    /**
     * Being a data class gives value equality, so two directions with the same login compare
     * equal.
     */
    private data class ActionLoginConfirmToSignIn(
        val login: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.actionLoginConfirmToSignIn

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null login is still written, so the key "login" is present and holds null.
                result.putString("login", this.login)
                return result
            }
    }

    private data class ActionLoginConfirmToResetPassword(
        val credentials: AuthCredentials,
        val code: String?
    ) : NavDirections {
        override val actionId: Int = R.id.actionLoginConfirmToResetPassword

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is tried first, so a type that is both Parcelable and Serializable is
                // stored as Parcelable. The choice depends only on the declared class.
                if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    result.putParcelable("credentials", this.credentials as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    result.putSerializable("credentials", this.credentials as Serializable)
                } else {
                    // This throws only when `arguments` is read, not when the direction is
                    // created.
                    throw UnsupportedOperationException(AuthCredentials::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The code may be null; the "code" key is then present with a null value.
                result.putString("code", this.code)
                return result
            }
    }

    companion object {
        /**
         * Calling `actionLoginConfirmToSignIn()` with no argument gives a bundle where "login"
         * maps to null.
         */
        fun actionLoginConfirmToSignIn(login: String? = null): NavDirections =
                ActionLoginConfirmToSignIn(login)

        fun actionLoginConfirmToResetPassword(credentials: AuthCredentials, code: String?):
                NavDirections = ActionLoginConfirmToResetPassword(credentials, code)
    }
}
