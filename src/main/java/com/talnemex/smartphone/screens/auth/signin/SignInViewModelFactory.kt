/*
 * Builds the sign-in view model from the fragment's smart lock launcher and its navigation
 * arguments.
 */
package com.talnemex.smartphone.screens.auth.signin

import android.os.Bundle
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.databinding.FragmentSignInBinding

internal object SignInViewModelFactory :
    (MvvmBaseFragment<FragmentSignInBinding, SignInViewModel>, Bundle) -> SignInViewModel {
    override operator fun invoke(
        fragment: MvvmBaseFragment<FragmentSignInBinding, SignInViewModel>,
        args: Bundle
    ): SignInViewModel {
        val signInArgs = SignInFragmentArgs.fromBundle(args)
        // The cast throws ClassCastException for any fragment other than SignInFragment. A null
        // login argument falls back to "".
        return SignInViewModel((fragment as SignInFragment).smartLockLauncher, signInArgs.login ?: "")
    }
}
