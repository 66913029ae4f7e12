/*
 * Describes the navigation from the reset-password screen back to sign-in, carrying an optional
 * login string.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talnemex.smartphone.R

/**
 * The private constructor stops this holder from being created, so directions come only from the
 * companion factory.
 */
class ResetPasswordFragmentDirections private constructor() {
    private data class ActionResetPasswordToSignIn(
        val login: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.actionResetPasswordToSignIn

        /**
         * A new Bundle is built on each read, and the login key is always written, holding null
         * when no login was given.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("login", this.login)
                return result
            }
    }

    companion object {
        fun actionResetPasswordToSignIn(login: String?): NavDirections =
                ActionResetPasswordToSignIn(login)
    }
}
