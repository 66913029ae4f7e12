/*
 * Builds the navigation actions that leave the sign-up screen, each pairing an action id with a
 * Bundle of its arguments. Callers can obtain them only through the companion factories, since the
 * class constructor and the action types are private. Each arguments getter builds a fresh Bundle
 * on every read. It stores non-string arguments as Parcelable or Serializable, depending on which
 * interface the declared type implements, and fails at that read if the type implements neither.
 */
package com.talnemex.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import java.io.Serializable

class SignUpFragmentDirections private constructor() {
    private data class ActionSignUpToSignIn(
        val login: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.actionSignUpToSignIn

        @Suppress("DEPRECATION")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This is written even when login is null, so the key is always present and a
                // reader gets null from it.
                result.putString("login", this.login)
                return result
            }
    }

    private data class ActionSignUpToLoginCheck(
        val target: LoginCheckTarget,
        val login: String?
    ) : NavDirections {
        override val actionId: Int = R.id.actionSignUpToLoginCheck

        @Suppress("DEPRECATION")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check looks at the declared class, not the runtime object, so the branch is
                // fixed per type; Parcelable is tested first, so a type implementing both is
                // written with putParcelable.
                if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    result.putParcelable("target", target as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    result.putSerializable("target", target as Serializable)
                } else {
                    // This is thrown when arguments is read, not when the action is created, so
                    // the failure surfaces only once the bundle is requested.
                    throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putString("login", this.login)
                return result
            }
    }

    private data class ActionSignUpToLoginConfirm(
        val target: LoginConfirmTarget,
        val credentials: AuthCredentials
    ) : NavDirections {
        override val actionId: Int = R.id.actionSignUpToLoginConfirm

        @Suppress("DEPRECATION")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    result.putParcelable("target", target as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    result.putSerializable("target", target as Serializable)
                } else {
                    throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Credentials go through the same Parcelable-then-Serializable check independently
                // of target, so either argument alone can cause the exception.
                if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    result.putParcelable("credentials", credentials as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    result.putSerializable("credentials", credentials as Serializable)
                } else {
                    throw UnsupportedOperationException(AuthCredentials::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * Leaving login at its default of null still writes a login key that holds null.
         */
        fun actionSignUpToSignIn(login: String? = null): NavDirections = ActionSignUpToSignIn(login)

        fun actionSignUpToLoginCheck(target: LoginCheckTarget, login: String?): NavDirections =
                ActionSignUpToLoginCheck(target, login)

        fun actionSignUpToLoginConfirm(target: LoginConfirmTarget, credentials: AuthCredentials):
                NavDirections = ActionSignUpToLoginConfirm(target, credentials)
    }
}
