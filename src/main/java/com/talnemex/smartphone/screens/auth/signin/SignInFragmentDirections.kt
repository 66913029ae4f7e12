/*
 * Builds the navigation directions for the four actions that leave the sign-in screen: to sign-up,
 * login confirmation, login check and social sign-in. The action classes are private, so callers
 * get them only through the companion factory functions, typed as NavDirections. Each instance
 * pairs a fixed action id from R.id with the values it carries. The arguments Bundle is built anew
 * on every read of the property. Reading it throws if an argument type is neither Parcelable nor
 * Serializable.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.features.viewmodels.personal.auth.AuthCredentials
import com.talnemex.common.features.viewmodels.personal.auth.LoginConfirmTarget
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.auth.logincheck.LoginCheckTarget
import java.io.Serializable

class SignInFragmentDirections {
    private data class ActionSignInToSignUp(
        public val login: String? = null
    ) : NavDirections {
        public override val actionId: Int = R.id.actionSignInToSignUp

        public override val arguments: Bundle
            @SuppressLint("RestrictedApi")
            get() {
                val __result = Bundle()
                // putString accepts null, so a missing login is still written under the key.
                // SignInFragmentArgs then sees the key and reads null back from getString.
                __result.putString("login", this.login)
                return __result
            }
    }

    private data class ActionSignInToLoginConfirm(
        public val target: LoginConfirmTarget,
        public val credentials: AuthCredentials
    ) : NavDirections {
        public override val actionId: Int = R.id.actionSignInToLoginConfirm

        public override val arguments: Bundle
            @SuppressLint("RestrictedApi")
            get() {
                val __result = Bundle()
                // The check is made on the declared class, not on the runtime value. A type
                // implementing both interfaces is stored with putParcelable, because Parcelable is
                // tried first.
                if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    __result.putParcelable("target", this.target as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    __result.putSerializable("target", this.target as Serializable)
                } else {
                    // The exception is raised when the arguments property is read, not when the
                    // factory creates the action.
                    throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The credentials value goes through the same Parcelable-first check,
                // independently of how target was stored.
                if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    __result.putParcelable("credentials", this.credentials as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    __result.putSerializable("credentials",
                        this.credentials as Serializable)
                } else {
                    throw UnsupportedOperationException(AuthCredentials::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return __result
            }
    }

    private data class ActionSignInToLoginCheck(
        public val target: LoginCheckTarget,
        public val login: String?
    ) : NavDirections {
        public override val actionId: Int = R.id.actionSignInToLoginCheck

        public override val arguments: Bundle
            @SuppressLint("RestrictedApi")
            get() {
                val __result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    __result.putParcelable("target", this.target as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    __result.putSerializable("target", this.target as Serializable)
                } else {
                    throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // login is nullable here but, unlike in the sign-up action, it has no default
                // value, so callers must pass it explicitly.
                __result.putString("login", this.login)
                return __result
            }
    }

    private data class ActionSignInToSocialSignIn(
        public val socialType: SocialType
    ) : NavDirections {
        public override val actionId: Int = R.id.actionSignInToSocialSignIn

        public override val arguments: Bundle
            @SuppressLint("RestrictedApi")
            get() {
                val __result = Bundle()
                // An enum SocialType would take the Serializable branch, since every Java enum
                // implements Serializable.
                if (Parcelable::class.java.isAssignableFrom(SocialType::class.java)) {
                    __result.putParcelable("socialType", this.socialType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(SocialType::class.java)) {
                    __result.putSerializable("socialType", this.socialType as Serializable)
                } else {
                    throw UnsupportedOperationException(SocialType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return __result
            }
    }

    companion object {
        /**
         * The null default lets sign-up be opened without a login value, while the key is still
         * written to the bundle.
         */
        public fun actionSignInToSignUp(login: String? = null): NavDirections =
            ActionSignInToSignUp(login)

        public fun actionSignInToLoginConfirm(target: LoginConfirmTarget, credentials: AuthCredentials):
                NavDirections = ActionSignInToLoginConfirm(target, credentials)

        public fun actionSignInToLoginCheck(target: LoginCheckTarget, login: String?): NavDirections =
            ActionSignInToLoginCheck(target, login)

        public fun actionSignInToSocialSignIn(socialType: SocialType): NavDirections =
            ActionSignInToSocialSignIn(socialType)
    }
}
