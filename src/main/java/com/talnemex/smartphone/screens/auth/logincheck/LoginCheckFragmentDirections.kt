/*
 * Builds navigation directions out of the login check screen. One leads to sign-up with an
 * optional login, and the other leads to login confirmation with a target and credentials. The
 * companion factories return private data classes typed only as NavDirections. Each class supplies
 * an action id from R and packs its fields into a new Bundle every time arguments is read. The
 * keys "login", "target" and "credentials" are what the receiving screens see.
 */
package com.talnemex.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.smartphone.R
import java.io.Serializable

/**
 * With a private constructor the class is never instantiated, so callers use only the companion
 * factories.
 */
class LoginCheckFragmentDirections private constructor() {
    private data class ActionLoginCheckToSignUp(
        val login: String? = null,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionLoginCheckToSignUp

        override val arguments: Bundle get() = Bundle().apply {
            // A null login is still written, so the bundle contains the "login" key with a null
            // value rather than omitting it.
            putString("login", this@ActionLoginCheckToSignUp.login)
        }
    }

    private data class ActionLoginCheckToLoginConfirm(
        val target: LoginConfirmTarget,
        val credentials: AuthCredentials,
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionLoginCheckToLoginConfirm

        override val arguments: Bundle get() = Bundle().apply {
            // Parcelable is checked before Serializable. If the type is neither, the
            // UnsupportedOperationException is thrown when arguments is read at navigation time,
            // not when the directions object is created.
            if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                putParcelable("target", this@ActionLoginCheckToLoginConfirm.target as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                putSerializable("target", this@ActionLoginCheckToLoginConfirm.target as Serializable)
            } else {
                throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Credentials follow the same order of checks and failure as target, under the key
            // "credentials".
            if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                putParcelable("credentials", this@ActionLoginCheckToLoginConfirm.credentials as
                        Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                putSerializable("credentials", this@ActionLoginCheckToLoginConfirm.credentials as
                        Serializable)
            } else {
                throw UnsupportedOperationException(AuthCredentials::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }

    companion object {
        fun actionLoginCheckToSignUp(login: String?): NavDirections =
            ActionLoginCheckToSignUp(login)

        fun actionLoginCheckToLoginConfirm(
            target: LoginConfirmTarget,
            credentials: AuthCredentials,
        ): NavDirections = ActionLoginCheckToLoginConfirm(target, credentials)
    }
}
